package com.install4j.config.applications;

import com.install4j.api.beans.ExternalFile;
import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectElement;
import com.install4j.config.model.Config;
import com.install4j.config.model.PrivilegeLevel;
import com.install4j.config.model.ScreenType;

import java.util.ArrayList;
import java.util.List;

/**
 * An installer application of the project (installer, uninstaller or custom application): its
 * launcher properties, icons and the custom code it runs with. Entries of merged projects keep the
 * project they come from as owner project.
 */
public class ApplicationEntry extends Config implements ProjectElement {
    private final java.util.LinkedHashMap<String, String> installerVariables = new java.util.LinkedHashMap<String, String>();
    private String sourceId;
    private boolean enabledInBuild = true;
    private String displayName = "";
    private String iconPath = "";
    private String executableName = "";
    private String macosIconFile = "";
    private String windowsIconFile = "";
    private String arguments = "";
    private String jvmOptions = "";
    private String entitlements = "";
    private String fileSet = "";
    private String icnsFilePath = "";
    private String icoFile = "";
    private String icnsFile = "";
    private String customIconPath = "";
    private boolean launcherIntegration;
    private boolean forAllLaunchers = true;
    private String launchMode = "";
    private boolean launchInNewProcess;
    private String launchSchedule = "";
    private PrivilegeLevel privilegeLevel = PrivilegeLevel.NONE;
    private final List<String> launcherIds = new ArrayList<>();
    private final List<Config> beanConfigs = new ArrayList<>();
    private ProjectConfig ownerProject;

    /**
     * Installer variables that the application sets when it starts: name -> value.
     */
    public java.util.LinkedHashMap<String, String> getInstallerVariables() {
        return installerVariables;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public boolean isEnabledInBuild() {
        return enabledInBuild;
    }

    public void setEnabledInBuild(boolean enabledInBuild) {
        this.enabledInBuild = enabledInBuild;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIconPath(boolean resolve) {
        return resolve(iconPath, resolve);
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getExecutableName(boolean resolve) {
        return resolve(executableName, resolve);
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    public String getMacosIconFile(boolean resolve) {
        return resolve(macosIconFile, resolve);
    }

    public void setMacosIconFile(String macosIconFile) {
        this.macosIconFile = macosIconFile;
    }

    public String getWindowsIconFile(boolean resolve) {
        return resolve(windowsIconFile, resolve);
    }

    public void setWindowsIconFile(String windowsIconFile) {
        this.windowsIconFile = windowsIconFile;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getJvmOptions(boolean resolve) {
        return resolve(jvmOptions, resolve);
    }

    public void setJvmOptions(String jvmOptions) {
        this.jvmOptions = jvmOptions;
    }

    /**
     * The entitlements file of the macOS launcher; null when none is set.
     */
    public ExternalFile getEntitlements(boolean resolve) {
        String path = resolve(entitlements, resolve);
        return path == null || path.length() == 0 ? null : new ExternalFile(path);
    }

    public void setEntitlements(ExternalFile entitlements) {
        this.entitlements = entitlements == null ? "" : entitlements.getPath();
    }

    public String getFileSet() {
        return fileSet;
    }

    public void setFileSet(String fileSet) {
        this.fileSet = fileSet;
    }

    public String getIcnsFilePath(boolean resolve) {
        return resolve(icnsFilePath, resolve);
    }

    public void setIcnsFilePath(String icnsFilePath) {
        this.icnsFilePath = icnsFilePath;
    }

    public String getIcoFile(boolean resolve) {
        return resolve(icoFile, resolve);
    }

    public void setIcoFile(String icoFile) {
        this.icoFile = icoFile;
    }

    public String getIcnsFile(boolean resolve) {
        return resolve(icnsFile, resolve);
    }

    public void setIcnsFile(String icnsFile) {
        this.icnsFile = icnsFile;
    }

    public String getCustomIconPath(boolean resolve) {
        return resolve(customIconPath, resolve);
    }

    public void setCustomIconPath(String customIconPath) {
        this.customIconPath = customIconPath;
    }

    public boolean isLauncherIntegration() {
        return launcherIntegration;
    }

    public void setLauncherIntegration(boolean launcherIntegration) {
        this.launcherIntegration = launcherIntegration;
    }

    public boolean isForAllLaunchers() {
        return forAllLaunchers;
    }

    public void setForAllLaunchers(boolean forAllLaunchers) {
        this.forAllLaunchers = forAllLaunchers;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public boolean isLaunchInNewProcess() {
        return launchInNewProcess;
    }

    public void setLaunchInNewProcess(boolean launchInNewProcess) {
        this.launchInNewProcess = launchInNewProcess;
    }

    public String getLaunchSchedule() {
        return launchSchedule;
    }

    public void setLaunchSchedule(String launchSchedule) {
        this.launchSchedule = launchSchedule;
    }

    public PrivilegeLevel getPrivilegeLevel() {
        return privilegeLevel;
    }

    public void setPrivilegeLevel(PrivilegeLevel privilegeLevel) {
        this.privilegeLevel = privilegeLevel;
    }

    public ApplicationEntry(ProjectConfig project) {
        super(project, ScreenType.APPLICATION);
        ownerProject = project;
    }

    @Override
    public ProjectConfig getOwnerProject() {
        return ownerProject;
    }

    public void setOwnerProject(ProjectConfig ownerProject) {
        this.ownerProject = ownerProject;
    }

    /**
     * The project the application is configured in.
     */
    public ProjectConfig getParentConfig() {
        return getProject();
    }

    public String getDisplayName(boolean resolve) {
        return resolve(getDisplayName(), resolve);
    }

    /**
     * The ids of the launchers the application's custom code is integrated with, unless it is
     * integrated with all launchers.
     */
    public List<String> getLauncherIds() {
        return launcherIds;
    }

    /**
     * The command line arguments of the application with the compiler variables of the given
     * project replaced.
     */
    public String getArguments(ProjectConfig project) {
        return project.resolve(arguments);
    }

    /**
     * The application bean the entry configures.
     */
    public Object getApplicationBean() {
        return getBean();
    }

    public Object getApplication() {
        return getBean();
    }

    /**
     * The screens and actions of the application, in order.
     */
    public List<Config> getBeanConfigs() {
        return beanConfigs;
    }
}
