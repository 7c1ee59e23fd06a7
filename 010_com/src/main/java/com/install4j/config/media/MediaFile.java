package com.install4j.config.media;

/**
 * The settings of an installer executable media file.
 */
public class MediaFile extends MediaInstallerConfig {
    public MediaFile(String id, String platform) {
        super(id, platform);
    }

    /**
     * Whether the installation's data files are kept beside the executable.
     */
    public boolean isExternalDataFiles() {
        return getDataFileMode() == DataFileMode.EXTERNAL;
    }
}
