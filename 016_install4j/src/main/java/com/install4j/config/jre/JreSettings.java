package com.install4j.config.jre;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

/**
 * The JRE settings of a media file.
 */
public class JreSettings extends ProjectNode {
    private boolean fixedVersion;

    public JreSettings(ProjectConfig project) {
        super(project);
    }

    public boolean isFixedVersion() {
        return fixedVersion;
    }

    public void setFixedVersion(boolean fixedVersion) {
        this.fixedVersion = fixedVersion;
    }

    /**
     * True for settings that download the JRE when the installer runs.
     */
    public boolean isDownload() {
        return false;
    }
}
