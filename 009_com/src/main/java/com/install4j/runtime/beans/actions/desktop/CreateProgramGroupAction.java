package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.io.File;

/**
 * The "Create program group" action; its properties are the ones its bean info describes.
 */
public class CreateProgramGroupAction extends AbstractInstallAction implements SystemLoaded {
    private boolean enabled;
    private String programGroupName;
    private boolean allUsers;
    private boolean addUninstaller;
    private File linkDirectory;
    private String categories;
    private ProgramGroupEntryConfig[] programGroupEntryConfigs = new ProgramGroupEntryConfig[0];
    private boolean addDefaultLauncherLinks;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getProgramGroupName() {
        return programGroupName;
    }

    public void setProgramGroupName(String programGroupName) {
        this.programGroupName = programGroupName;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public boolean isAddUninstaller() {
        return addUninstaller;
    }

    public void setAddUninstaller(boolean addUninstaller) {
        this.addUninstaller = addUninstaller;
    }

    public File getLinkDirectory() {
        return linkDirectory;
    }

    public void setLinkDirectory(File linkDirectory) {
        this.linkDirectory = linkDirectory;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public ProgramGroupEntryConfig[] getProgramGroupEntryConfigs() {
        return programGroupEntryConfigs;
    }

    public void setProgramGroupEntryConfigs(ProgramGroupEntryConfig[] programGroupEntryConfigs) {
        this.programGroupEntryConfigs = programGroupEntryConfigs;
    }

    public boolean isAddDefaultLauncherLinks() {
        return addDefaultLauncherLinks;
    }

    public void setAddDefaultLauncherLinks(boolean addDefaultLauncherLinks) {
        this.addDefaultLauncherLinks = addDefaultLauncherLinks;
    }

    public boolean install(InstallerContext context) throws UserCanceledException {
        return true;
    }
}
