package com.install4j.runtime.beans.actions.services;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Install a service" action; its properties are the ones its bean info describes.
 */
public class InstallServiceAction extends AbstractInstallAction implements SystemLoaded {
    private String launcherId;
    private boolean addToScreen;
    private boolean selected;
    private boolean allowUserChangeStartType;

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public boolean isAddToScreen() {
        return addToScreen;
    }

    public void setAddToScreen(boolean addToScreen) {
        this.addToScreen = addToScreen;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAllowUserChangeStartType() {
        return allowUserChangeStartType;
    }

    public void setAllowUserChangeStartType(boolean allowUserChangeStartType) {
        this.allowUserChangeStartType = allowUserChangeStartType;
    }

    public boolean install(InstallerContext context) throws UserCanceledException {
        return true;
    }
}
