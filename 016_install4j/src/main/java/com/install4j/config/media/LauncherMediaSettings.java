package com.install4j.config.media;

import com.install4j.config.ProjectConfig;

/**
 * A media file that holds the launchers only.
 */
public class LauncherMediaSettings extends BaseMediaSettings {
    public LauncherMediaSettings(ProjectConfig project) {
        super(project);
    }
}
