package com.install4j.config.media.mac;

import com.install4j.config.ProjectConfig;

/**
 * A macOS single bundle media file: a DMG with the installer bundle.
 */
public class MacSingleBundleSettings extends MacDmgSettings {
    public MacSingleBundleSettings(ProjectConfig project) {
        super(project);
    }
}
