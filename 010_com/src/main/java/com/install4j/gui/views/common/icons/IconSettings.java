package com.install4j.gui.views.common.icons;

import java.io.File;

/**
 * The icon settings of an executable: whether a custom icon is used, its image files, and the
 * name and directory of the executable.
 */
public class IconSettings {
    private boolean useCustomIcon;
    private File[] customIconFiles = new File[0];
    private String executableName = "";
    private String executableDirectory = "";

    public boolean isUseCustomIcon() {
        return useCustomIcon;
    }

    public void setUseCustomIcon(boolean useCustomIcon) {
        this.useCustomIcon = useCustomIcon;
    }

    public File[] getCustomIconFiles() {
        return customIconFiles;
    }

    public void setCustomIconFiles(File[] customIconFiles) {
        this.customIconFiles = customIconFiles;
    }

    public String getExecutableName() {
        return executableName;
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    public String getExecutableDirectory() {
        return executableDirectory;
    }

    public void setExecutableDirectory(String executableDirectory) {
        this.executableDirectory = executableDirectory;
    }
}
