package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Requests full privileges on Windows, macOS and Unix; the installer IDE turns all requests on
 * when an action that needs full privileges is added.
 */
public class RequestPrivilegesAction extends AbstractInstallOrUninstallAction {
    private boolean obtainWindows;
    private boolean obtainMacos;
    private boolean obtainUnix;

    public boolean isObtainWindows() {
        return obtainWindows;
    }

    public void setObtainWindows(boolean obtainWindows) {
        this.obtainWindows = obtainWindows;
    }

    public boolean isObtainMacos() {
        return obtainMacos;
    }

    public void setObtainMacos(boolean obtainMacos) {
        this.obtainMacos = obtainMacos;
    }

    public boolean isObtainUnix() {
        return obtainUnix;
    }

    public void setObtainUnix(boolean obtainUnix) {
        this.obtainUnix = obtainUnix;
    }

    public boolean isAllRequested() {
        return obtainWindows && obtainMacos && obtainUnix;
    }

    public void setAllRequested() {
        obtainWindows = true;
        obtainMacos = true;
        obtainUnix = true;
    }
}
