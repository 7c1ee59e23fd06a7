package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Execute launcher" action; its properties are the ones its bean info describes.
 */
public class ExecuteLauncherAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String launcherId;

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }
}
