package com.install4j.api.actions;

/**
 * An action that runs during an uninstallation.
 */
public interface UninstallAction extends Action {
}
