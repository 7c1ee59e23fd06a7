package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Execute launcher" action; its properties are the ones its bean info describes.
 */
public class ExecuteLauncherAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String launcherId;
    private String[] arguments = new String[0];

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }
}
