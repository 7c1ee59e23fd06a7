package com.install4j.api.actions;

/**
 * An action that the installer runtime runs during an installation; scripts of such an action
 * get it as a parameter.
 */
public interface InstallAction {
}
