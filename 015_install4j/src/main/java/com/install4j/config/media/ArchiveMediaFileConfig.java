package com.install4j.config.media;

import com.install4j.config.ProjectConfig;
import com.install4j.media.ArchiveMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;

/**
 * An archive media file: the installation directory packed into a ZIP file for Windows or a
 * gzipped TAR file for Unix and macOS, to be extracted by the user.
 */
public class ArchiveMediaFileConfig extends MediaFileConfig {
    private final String platform;

    public ArchiveMediaFileConfig(ProjectConfig project, String id, String name, String platform) {
        super(project, id, name);
        this.platform = platform;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public boolean isArchive() {
        return true;
    }

    public boolean isZip() {
        return platform.equals("windows");
    }

    @Override
    public MediaFileBuilder createBuilder(MediaBuilder mediaBuilder) {
        return new ArchiveMediaBuilder(this, mediaBuilder);
    }
}
