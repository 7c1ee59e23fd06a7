package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * The "Add a desktop link" action; its properties are the ones its bean info describes.
 */
public class CreateDesktopLinkAction extends AbstractInstallAction implements SystemLoaded {
    private File file;
    private String name;
    private boolean allUsers;
    private ExternalFile winIconFile;
    private String description;
    private String macSingleBundleTarget;
    private String arguments;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public ExternalFile getWinIconFile() {
        return winIconFile;
    }

    public void setWinIconFile(ExternalFile winIconFile) {
        this.winIconFile = winIconFile;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMacSingleBundleTarget() {
        return macSingleBundleTarget;
    }

    public void setMacSingleBundleTarget(String macSingleBundleTarget) {
        this.macSingleBundleTarget = macSingleBundleTarget;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public boolean install(InstallerContext context) throws UserCanceledException {
        return true;
    }
}
