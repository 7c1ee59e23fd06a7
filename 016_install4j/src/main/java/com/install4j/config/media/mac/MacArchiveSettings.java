package com.install4j.config.media.mac;

import com.install4j.config.ProjectConfig;
import com.install4j.config.media.MediaSettings;
import com.install4j.config.media.macos.MacArchiveFormat;

/**
 * A macOS archive media file.
 */
public class MacArchiveSettings extends MediaSettings {
    private MacArchiveFormat archiveFormat = MacArchiveFormat.DMG;
    private String volumeName;
    private final TopLevelEntries topLevelEntries = new TopLevelEntries();

    public MacArchiveSettings(ProjectConfig project) {
        super(project);
    }

    public MacArchiveFormat getArchiveFormat() {
        return archiveFormat;
    }

    public void setArchiveFormat(MacArchiveFormat archiveFormat) {
        this.archiveFormat = archiveFormat;
    }

    public String getVolumeName(boolean resolve) {
        return resolve(volumeName, resolve);
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    /**
     * The settings whose top-level entries are added beside the bundles.
     */
    public MacArchiveSettings getBundleEntries() {
        return this;
    }

    /**
     * The files and links added beside the bundles.
     */
    public TopLevelEntries getTopLevelEntries() {
        return topLevelEntries;
    }
}
