package com.install4j.api.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;

/**
 * Base of the actions that only the installer runs; an action that fails returns false from install.
 */
public abstract class AbstractInstallAction implements InstallAction {
    public abstract boolean install(InstallerContext context) throws UserCanceledException;

    public void rollback(InstallerContext context) {
    }

    public boolean isRollbackSupported() {
        return false;
    }
}
