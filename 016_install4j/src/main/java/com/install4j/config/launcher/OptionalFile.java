package com.install4j.config.launcher;

import com.install4j.config.ConfigItem;
import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectElement;

import java.util.ArrayList;

/**
 * A launcher of the project: a generated executable with its VM options, icons, launch script,
 * permissions and macOS bundle settings. Launchers of merged projects keep the project they come
 * from as owner project.
 */
public class OptionalFile extends LauncherDescriptor implements ProjectElement, ConfigItem, Cloneable {
    private String displayName = "";
    private String sourceId;
    private boolean excluded;
    private boolean deferred;
    private boolean swt;
    private String iconPath = "";
    private boolean useIconPath;
    private String fileName = "";
    private boolean generated;
    private boolean temporary;
    private boolean uninstaller;
    private boolean external;
    private String externalPath = "";
    private String fileRootName = "";
    private String fileMode = "755";
    private String jvmOptions = "";
    private boolean jvmOptionsEnabled;
    private String menuName = "";
    private String bundleName = "";
    private String resourceFile = "";
    private String icoFile = "";
    private boolean customIcon;
    private boolean bundled;
    private boolean includeInBuild = true;
    private boolean startupFlagSet;
    private boolean bundleSettings;
    private boolean nonServiceUse = true;
    private String unixMode = "755";
    private boolean useCustomMacosExecutableName;
    private String customMacosExecutableName = "";
    private ProjectConfig ownerProject;
    private String macosIconFile = "";
    private String applicationId;
    private VmOptionsSettings vmOptions;
    private LaunchScript launchScript;

    /**
     * The name shown in the launcher list.
     */
    @Override
    public String toString() {
        return getDisplayName(false);
    }

    public String getDisplayName(boolean resolve) {
        return resolve(displayName, resolve);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public boolean isSwt() {
        return swt;
    }

    public void setSwt(boolean swt) {
        this.swt = swt;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public boolean isUseIconPath() {
        return useIconPath;
    }

    public void setUseIconPath(boolean useIconPath) {
        this.useIconPath = useIconPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isGenerated() {
        return generated;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public boolean isUninstaller() {
        return uninstaller;
    }

    public void setUninstaller(boolean uninstaller) {
        this.uninstaller = uninstaller;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public String getExternalPath(boolean resolve) {
        return resolve(externalPath, resolve);
    }

    public void setExternalPath(String externalPath) {
        this.externalPath = externalPath;
    }

    public String getFileRootName() {
        return fileRootName;
    }

    public void setFileRootName(String fileRootName) {
        this.fileRootName = fileRootName;
    }

    public String getFileMode() {
        return fileMode;
    }

    public void setFileMode(String fileMode) {
        this.fileMode = fileMode;
    }

    public String getJvmOptions() {
        return jvmOptions;
    }

    public void setJvmOptions(String jvmOptions) {
        this.jvmOptions = jvmOptions;
    }

    public boolean isJvmOptionsEnabled() {
        return jvmOptionsEnabled;
    }

    public void setJvmOptionsEnabled(boolean jvmOptionsEnabled) {
        this.jvmOptionsEnabled = jvmOptionsEnabled;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getBundleName(boolean resolve) {
        return resolve(bundleName, resolve);
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getResourceFile(boolean resolve) {
        return resolve(resourceFile, resolve);
    }

    public void setResourceFile(String resourceFile) {
        this.resourceFile = resourceFile;
    }

    public String getIcoFile() {
        return icoFile;
    }

    public void setIcoFile(String icoFile) {
        this.icoFile = icoFile;
    }

    public boolean isCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(boolean customIcon) {
        this.customIcon = customIcon;
    }

    public boolean isBundled() {
        return bundled;
    }

    public void setBundled(boolean bundled) {
        this.bundled = bundled;
    }

    public boolean isIncludeInBuild() {
        return includeInBuild;
    }

    public void setIncludeInBuild(boolean includeInBuild) {
        this.includeInBuild = includeInBuild;
    }

    public boolean isStartupFlagSet() {
        return startupFlagSet;
    }

    public void setStartupFlagSet(boolean startupFlagSet) {
        this.startupFlagSet = startupFlagSet;
    }

    public boolean isBundleSettings() {
        return bundleSettings;
    }

    public void setBundleSettings(boolean bundleSettings) {
        this.bundleSettings = bundleSettings;
    }

    public boolean isNonServiceUse() {
        return nonServiceUse;
    }

    public void setNonServiceUse(boolean nonServiceUse) {
        this.nonServiceUse = nonServiceUse;
    }

    public String getUnixMode() {
        return unixMode;
    }

    public void setUnixMode(String unixMode) {
        this.unixMode = unixMode;
    }

    public boolean isUseCustomMacosExecutableName() {
        return useCustomMacosExecutableName;
    }

    public void setUseCustomMacosExecutableName(boolean useCustomMacosExecutableName) {
        this.useCustomMacosExecutableName = useCustomMacosExecutableName;
    }

    public String getCustomMacosExecutableName() {
        return customMacosExecutableName;
    }

    public void setCustomMacosExecutableName(String customMacosExecutableName) {
        this.customMacosExecutableName = customMacosExecutableName;
    }

    /**
     * A launcher of the given project, which is also its owner.
     */
    public OptionalFile(ProjectConfig project) {
        super(project);
        ownerProject = project;
        vmOptions = new VmOptionsSettings(project);
        launchScript = new LaunchScript(project);
        setVmOptionsFile(vmOptions);
    }

    @Override
    public ProjectConfig getOwnerProject() {
        return ownerProject;
    }

    public void setOwnerProject(ProjectConfig ownerProject) {
        this.ownerProject = ownerProject;
    }

    /**
     * The project the launcher is configured in.
     */
    public ProjectConfig getParentConfig() {
        return getProject();
    }

    public VmOptionsSettings getVmOptions() {
        return vmOptions;
    }

    public LaunchScript getLaunchScript() {
        return launchScript;
    }

    /**
     * How the launcher's VM options file is generated.
     */
    public VmOptionsSettings getLaunchSettings() {
        return vmOptions;
    }

    public boolean hasBundleSettings() {
        return bundleSettings;
    }

    /**
     * True if the launcher may also run other than as a service.
     */
    public boolean allowsNonServiceUse() {
        return nonServiceUse;
    }

    /**
     * The bundle identifier; if it is unset and withDefault is true, the default
     * com.install4j.[application id].[launcher id].
     */
    public String getBundleIdentifier(boolean resolve, boolean withDefault) {
        if (!isBundleIdentifierSet() && withDefault) {
            return "com.install4j." + getProject().getApplicationConfig().getApplicationId(resolve) + "." + getId();
        }
        return getBundleIdentifier(resolve);
    }

    /**
     * A copy that the build may change without changing the configured launcher. The VM options
     * and the launch script are copied; with deep set, the icon image list is copied too.
     */
    public OptionalFile copy(boolean deep) {
        OptionalFile copy;
        try {
            copy = (OptionalFile) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.copyLauncherConfig();
        copy.vmOptions = new VmOptionsSettings(getProject());
        copy.vmOptions.setMode(vmOptions.getMode());
        copy.vmOptions.setContent(vmOptions.getContent(false));
        copy.vmOptions.setFileMode(vmOptions.getFileMode());
        copy.vmOptions.setDirMode(vmOptions.getDirMode());
        copy.vmOptions.setOverwriteMode(vmOptions.getOverwriteMode());
        copy.setVmOptionsFile(copy.vmOptions);
        copy.launchScript = new LaunchScript(getProject());
        copy.launchScript.setScriptType(launchScript.getType());
        copy.launchScript.setScript(launchScript.getContent(false));
        copy.launchScript.setFilePath(launchScript.getFilePath(false));
        if (deep) {
            copy.setIconImageFiles(new ArrayList<>(getIconImages()));
        }
        return copy;
    }

    /**
     * The icon file of the macOS bundle of a launcher made from an installer application.
     */
    public String getMacosIconFile(boolean resolve) {
        return resolve(macosIconFile, resolve);
    }

    public void setMacosIconFile(String macosIconFile) {
        this.macosIconFile = macosIconFile;
    }

    /**
     * The id of the installer application the launcher starts, or null for a launcher of the
     * project's own application.
     */
    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * The path of the executable relative to the media file's root: its directory (under the
     * external root prefix of the build) and its name. With inBundle the executable inside the
     * launcher's own macOS bundle, "[bundle name].app/Contents/MacOS/[name]". With backslashes
     * the separators are those of Windows.
     */
    public String getExecutablePath(boolean resolve, com.install4j.build.MediaBuilder2 context, boolean backslashes, boolean inBundle) {
        StringBuilder path = new StringBuilder(com.install4j.archive.JreHelper.getExternalRootPrefix(this, context));
        com.welrovan.config.LauncherSettings settings = getLauncher().getExecutableSettings();
        String directory = settings.getExecutableDirectory(resolve);
        if (!directory.equals(".") && directory.trim().length() > 0) {
            path.append(directory.replace('\\', '/')).append('/');
        }
        if (inBundle) {
            path.append(getBundleName(resolve)).append(".app/Contents/MacOS/");
        }
        path.append(settings.getExecutableName(resolve));
        return backslashes ? path.toString().replace('/', '\\') : path.toString();
    }
}
