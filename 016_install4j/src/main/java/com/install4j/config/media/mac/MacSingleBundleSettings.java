package com.install4j.config.media.mac;

import com.install4j.config.ProjectConfig;
import com.install4j.config.media.MediaSettings;

/**
 * A macOS single bundle media file.
 */
public class MacSingleBundleSettings extends MediaSettings {
    public MacSingleBundleSettings(ProjectConfig project) {
        super(project);
    }
}
