package com.install4j.api.actions;

/**
 * An action that runs during an uninstallation.
 */
public interface UninstallAction extends Action {
    boolean uninstall(com.install4j.api.context.UninstallerContext context) throws com.install4j.api.context.UserCanceledException;
}
