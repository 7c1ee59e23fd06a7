package com.install4j.api.context;

/**
 * How the installer installs a single file: overwrite and uninstall mode, access mode and timestamps.
 */
public class FileOptions {
    private long fileTime;
    private String mode;
    private OverwriteMode overwriteMode = OverwriteMode.IF_NEWER_OTHERWISE_ASK;
    private UninstallMode uninstallMode;
    private boolean shared;

    public FileOptions() {
    }

    public FileOptions(long fileTime) {
        this.fileTime = fileTime;
    }

    public FileOptions(long fileTime, String mode, OverwriteMode overwriteMode, UninstallMode uninstallMode, boolean shared) {
        this.fileTime = fileTime;
        this.mode = mode;
        this.overwriteMode = overwriteMode;
        this.uninstallMode = uninstallMode;
        this.shared = shared;
    }

    public long getFileTime() {
        return fileTime;
    }

    public String getMode() {
        return mode;
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public boolean isShared() {
        return shared;
    }
}
