package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Modify classpath" action; its properties are the ones its bean info describes.
 */
public class ModifyClasspathAction extends AbstractInstallAction implements SystemLoaded {
    private String launcherId;
    private String entries;
    private ModifyStringType type = ModifyStringType.APPEND;

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public String getEntries() {
        return entries;
    }

    public void setEntries(String entries) {
        this.entries = entries;
    }

    public ModifyStringType getType() {
        return type;
    }

    public void setType(ModifyStringType type) {
        this.type = type;
    }

    public boolean install(InstallerContext context) throws UserCanceledException {
        return true;
    }
}
