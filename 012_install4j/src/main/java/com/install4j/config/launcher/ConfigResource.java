package com.install4j.config.launcher;

import com.melmedor.config.ExecutableConfig;

import java.util.Properties;

/**
 * The configuration of one launcher as it is written into the runtime directory of a media file:
 * its executable config and a named set of settings.
 */
public class ConfigResource {
    private final String name;
    private final ExecutableConfig executableConfig;
    private final Properties settings = new Properties();

    private final JavaRequirements javaRequirements = new JavaRequirements();
    private String customIconPath = "";
    private boolean customIcon;
    private String iconFile = "";
    private String fileMode = "";
    private LauncherJavaSettings melmeDorConfig = new LauncherJavaSettings();

    public ConfigResource(String name, ExecutableConfig executableConfig) {
        this.name = name;
        this.executableConfig = executableConfig;
    }

    /**
     * A generated launcher of the project (e.g. the installer), named "installer".
     */
    public ConfigResource(com.install4j.config.media.InstallerProject project) {
        this("installer", new ExecutableConfig(project.getGeneralSettings().getRootConfig()));
    }

    public JavaRequirements getJavaRequirements() {
        return javaRequirements;
    }

    public String getCustomIconPath() {
        return customIconPath;
    }

    public void setCustomIconPath(String customIconPath) {
        this.customIconPath = customIconPath;
    }

    public boolean isCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(boolean customIcon) {
        this.customIcon = customIcon;
    }

    /**
     * The .icns file of the launcher's bundle.
     */
    public String getIconFile() {
        return iconFile;
    }

    public void setIconFile(String iconFile) {
        this.iconFile = iconFile;
    }

    /**
     * The octal Unix mode of the launcher file (e.g. "755"), empty for the default.
     */
    public String getFileMode() {
        return fileMode;
    }

    public void setFileMode(String fileMode) {
        this.fileMode = fileMode;
    }

    private boolean excluded;

    /**
     * Whether the launcher is left out of the media files.
     */
    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public String getName() {
        return name;
    }

    public ExecutableConfig getExecutableConfig() {
        return executableConfig;
    }

    public Properties getSettings() {
        return settings;
    }

    public LauncherJavaSettings getMelmeDorConfig() {
        return melmeDorConfig;
    }

    /**
     * A copy with its own Java settings, so preparing it leaves this launcher as it is.
     */
    public ConfigResource copy(boolean resolve) {
        ConfigResource copy = new ConfigResource(name, executableConfig);
        copy.settings.putAll(settings);
        copy.customIconPath = customIconPath;
        copy.customIcon = customIcon;
        copy.iconFile = iconFile;
        copy.fileMode = fileMode;
        copy.excluded = excluded;
        copy.melmeDorConfig = melmeDorConfig.copy();
        return copy;
    }
}
