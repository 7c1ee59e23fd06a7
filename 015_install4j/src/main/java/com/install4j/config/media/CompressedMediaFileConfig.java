package com.install4j.config.media;

import com.install4j.config.ProjectConfig;

/**
 * A media file whose content is compressed into the file itself, e.g. an installer.
 */
public abstract class CompressedMediaFileConfig extends MediaFileConfig {
    protected CompressedMediaFileConfig(ProjectConfig project, String id, String name) {
        super(project, id, name);
    }
}
