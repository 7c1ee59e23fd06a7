package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Add VM options" action; its properties are the ones its bean info describes.
 */
public class AddVmOptionsAction extends AbstractInstallAction implements SystemLoaded {
    private String launcherId;
    private String vmOptions;

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public String getVmOptions() {
        return vmOptions;
    }

    public void setVmOptions(String vmOptions) {
        this.vmOptions = vmOptions;
    }

    public boolean install(InstallerContext context) throws UserCanceledException {
        return true;
    }
}
