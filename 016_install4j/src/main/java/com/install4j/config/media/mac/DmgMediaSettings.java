package com.install4j.config.media.mac;

import com.install4j.config.ProjectConfig;

/**
 * A macOS DMG media file as the media wizard creates it.
 */
public class DmgMediaSettings extends MacDmgSettings {

    public DmgMediaSettings(ProjectConfig project) {
        super(project);
    }
}
