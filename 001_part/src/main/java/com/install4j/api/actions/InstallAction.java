package com.install4j.api.actions;

/**
 * An action that the installer runtime runs during an installation; scripts of such an action
 * get it as a parameter.
 */
public interface InstallAction extends Action {
    boolean install(com.install4j.api.context.InstallerContext context) throws com.install4j.api.context.UserCanceledException;

    void rollback(com.install4j.api.context.InstallerContext context);

    boolean isRollbackSupported();
}
