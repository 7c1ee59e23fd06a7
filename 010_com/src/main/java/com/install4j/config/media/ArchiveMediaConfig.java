package com.install4j.config.media;

/**
 * The settings of an archive media file (e.g. a .tar.gz or .zip of the installation).
 */
public class ArchiveMediaConfig extends MediaInstallerConfig {
    public ArchiveMediaConfig(String id, String platform) {
        super(id, platform);
    }
}
