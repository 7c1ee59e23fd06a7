package com.install4j.api.actions;

import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

/**
 * Base of the actions that both the installer and the uninstaller run; both hand on to execute.
 */
public abstract class AbstractInstallOrUninstallAction implements InstallAction, UninstallAction {

    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    /**
     * The work of the action in either context; this default does nothing and succeeds.
     */
    protected boolean execute(Context context) throws UserCanceledException {
        return true;
    }

    public void rollback(InstallerContext context) {
    }

    public boolean isRollbackSupported() {
        return false;
    }
}
