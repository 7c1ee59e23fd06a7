package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Reboot computer" action; its properties are the ones its bean info describes.
 */
public class RebootAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private boolean askUser;

    public boolean isAskUser() {
        return askUser;
    }

    public void setAskUser(boolean askUser) {
        this.askUser = askUser;
    }
}
