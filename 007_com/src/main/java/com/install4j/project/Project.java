package com.install4j.project;

import com.base.model.Configuration;

import java.io.File;

/**
 * A project as the IDE edits it. Relative paths in it are relative to the directory of the
 * project file.
 */
public class Project implements Configuration {
    private final File projectFile;
    private final InstallerConfig installerConfig;
    private boolean modified;

    public Project(File projectFile) {
        this.projectFile = projectFile;
        installerConfig = new InstallerConfig(this);
    }

    public File getBaseDirectory() {
        return projectFile.getAbsoluteFile().getParentFile();
    }

    public InstallerConfig getInstallerConfig() {
        return installerConfig;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }
}
