package com.install4j.runtime.beans.actions.services;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Start a service" action; its properties are the ones its bean info describes.
 */
public class StartServiceAction extends AbstractInstallAction implements SystemLoaded {
    private String launcherId;
    private boolean autostartOnly;

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public boolean isAutostartOnly() {
        return autostartOnly;
    }

    public void setAutostartOnly(boolean autostartOnly) {
        this.autostartOnly = autostartOnly;
    }

    public boolean install(InstallerContext context) throws UserCanceledException {
        return true;
    }
}
