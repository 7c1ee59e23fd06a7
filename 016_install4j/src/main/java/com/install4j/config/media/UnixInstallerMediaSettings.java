package com.install4j.config.media;

import com.install4j.config.ProjectConfig;

/**
 * A Unix GUI installer media file.
 */
public class UnixInstallerMediaSettings extends MediaSettings {
    public UnixInstallerMediaSettings(ProjectConfig project) {
        super(project);
    }
}
