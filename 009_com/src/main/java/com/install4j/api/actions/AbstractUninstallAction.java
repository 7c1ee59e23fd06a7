package com.install4j.api.actions;

import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

/**
 * Base of the actions that only the uninstaller runs; an action that fails returns false from uninstall.
 */
public abstract class AbstractUninstallAction implements UninstallAction {
    public abstract boolean uninstall(UninstallerContext context) throws UserCanceledException;

    public boolean isRollbackSupported() {
        return false;
    }
}
