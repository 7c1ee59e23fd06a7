package com.install4j.runtime.beans.applications;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The bean of the installer application: its arguments, its progress dialog and its icon.
 */
public class InstallerApplication extends Application {
    private boolean useCustomIcon;
    private List<File> customIconImageFiles = new ArrayList<File>();
    private boolean suppressProgressDialog;
    private String[] arguments = new String[0];

    public boolean isUseCustomIcon() {
        return useCustomIcon;
    }

    public void setUseCustomIcon(boolean useCustomIcon) {
        this.useCustomIcon = useCustomIcon;
    }

    /**
     * The images (PNG files) of the custom icon, in all sizes.
     */
    public List<File> getCustomIconImageFiles() {
        return customIconImageFiles;
    }

    public void setCustomIconImageFiles(List<File> customIconImageFiles) {
        this.customIconImageFiles = customIconImageFiles;
    }

    public boolean isSuppressProgressDialog() {
        return suppressProgressDialog;
    }

    public void setSuppressProgressDialog(boolean suppressProgressDialog) {
        this.suppressProgressDialog = suppressProgressDialog;
    }

    private boolean createStderrLog;

    public boolean isCreateStderrLog() {
        return createStderrLog;
    }

    public void setCreateStderrLog(boolean createStderrLog) {
        this.createStderrLog = createStderrLog;
    }

    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    private boolean windowsConsoleExecutable;

    /**
     * Whether the Windows installer is a console executable.
     */
    public boolean isWindowsConsoleExecutable() {
        return windowsConsoleExecutable;
    }

    public void setWindowsConsoleExecutable(boolean windowsConsoleExecutable) {
        this.windowsConsoleExecutable = windowsConsoleExecutable;
    }
}
