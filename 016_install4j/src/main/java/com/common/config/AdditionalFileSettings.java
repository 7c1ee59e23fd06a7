package com.common.config;

import com.common.context.LocationContext;

import java.io.File;

/**
 * A file that is copied next to a launcher, e.g. into the contents of its macOS bundle: where it
 * comes from and the name it gets.
 */
public class AdditionalFileSettings implements LocationContext, Cloneable {
    private final LocationContext parentConfig;
    private boolean enabled;
    private String sourcePath = "";
    private String fileName = "";

    public AdditionalFileSettings(LocationContext parentConfig) {
        this.parentConfig = parentConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSourcePath(boolean resolve) {
        return sourcePath;
    }

    public String getPath(boolean resolve) {
        return getSourcePath(resolve);
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * The name of the copy; the name of the source file unless set.
     */
    public String getFileName() {
        return fileName.length() > 0 ? fileName : new File(sourcePath).getName();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public AdditionalFileSettings copy() {
        try {
            return (AdditionalFileSettings)clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public File getBaseDirectory() {
        return parentConfig == null ? null : parentConfig.getBaseDirectory();
    }
}
