package com.install4j.config.media;

import com.install4j.config.ProjectConfig;

/**
 * A Unix archive media file.
 */
public class UnixArchiveMediaSettings extends MediaSettings {
    public UnixArchiveMediaSettings(ProjectConfig project) {
        super(project);
    }
}
