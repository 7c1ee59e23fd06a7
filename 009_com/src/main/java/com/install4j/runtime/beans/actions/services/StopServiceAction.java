package com.install4j.runtime.beans.actions.services;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Stop a service" action; its properties are the ones its bean info describes.
 */
public class StopServiceAction extends AbstractInstallAction implements SystemLoaded {
    private String launcherId;

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public boolean install(InstallerContext context) throws UserCanceledException {
        return true;
    }
}
