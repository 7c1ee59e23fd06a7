package com.install4j.config.media;

import com.install4j.config.ProjectConfig;

/**
 * An RPM package media file.
 */
public class RpmMediaSettings extends MediaSettings {
    private String operatingSystem;
    private String architecture;

    public RpmMediaSettings(ProjectConfig project) {
        super(project);
    }

    public String getOperatingSystem(boolean resolve) {
        return resolve(operatingSystem, resolve);
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getArchitecture(boolean resolve) {
        return resolve(architecture, resolve);
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }
}
