package com.install4j.config.components;

import com.install4j.config.ProjectConfig;

/**
 * An archive of the distribution that may be downloaded on demand and may include the custom files
 * of the media file.
 */
public class ArchiveConfig extends ComponentConfig {
    private boolean includeCustomFiles;

    public ArchiveConfig(ProjectConfig project) {
        super(project);
    }

    public boolean isIncludeCustomFiles() {
        return includeCustomFiles;
    }

    public void setIncludeCustomFiles(boolean includeCustomFiles) {
        this.includeCustomFiles = includeCustomFiles;
    }
}
