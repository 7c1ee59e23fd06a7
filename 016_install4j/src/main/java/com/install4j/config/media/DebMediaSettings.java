package com.install4j.config.media;

import com.install4j.config.ProjectConfig;

/**
 * A Debian package media file.
 */
public class DebMediaSettings extends MediaSettings {
    private boolean bzip2Compression;
    private String description;
    private String dependencies;
    private String maintainerEmail;
    private boolean architectureSpecified;
    private String architecture;

    public DebMediaSettings(ProjectConfig project) {
        super(project);
    }

    public boolean isBzip2Compression() {
        return bzip2Compression;
    }

    public void setBzip2Compression(boolean bzip2Compression) {
        this.bzip2Compression = bzip2Compression;
    }

    public String getDescription(boolean resolve) {
        return resolve(description, resolve);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDependencies(boolean resolve) {
        return resolve(dependencies, resolve);
    }

    public void setDependencies(String dependencies) {
        this.dependencies = dependencies;
    }

    public String getMaintainerEmail(boolean resolve) {
        return resolve(maintainerEmail, resolve);
    }

    public void setMaintainerEmail(String maintainerEmail) {
        this.maintainerEmail = maintainerEmail;
    }

    public boolean isArchitectureSpecified() {
        return architectureSpecified;
    }

    public void setArchitectureSpecified(boolean architectureSpecified) {
        this.architectureSpecified = architectureSpecified;
    }

    public String getArchitecture(boolean resolve) {
        return resolve(architecture, resolve);
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }
}
