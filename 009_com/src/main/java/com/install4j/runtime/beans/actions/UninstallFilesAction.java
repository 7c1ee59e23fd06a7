package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Uninstall files" action; its properties are the ones its bean info describes.
 */
public class UninstallFilesAction extends AbstractUninstallAction implements SystemLoaded {
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return true;
    }
}
