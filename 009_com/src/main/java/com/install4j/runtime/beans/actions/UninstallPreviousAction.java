package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Uninstall previous installation" action; its properties are the ones its bean info describes.
 */
public class UninstallPreviousAction extends AbstractInstallAction implements SystemLoaded {
    public boolean install(InstallerContext context) throws UserCanceledException {
        return true;
    }
}
