package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Require admin user" action; its properties are the ones its bean info describes.
 */
public class RequireAdminAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private boolean sudoRestart;

    public boolean isSudoRestart() {
        return sudoRestart;
    }

    public void setSudoRestart(boolean sudoRestart) {
        this.sudoRestart = sudoRestart;
    }
}
