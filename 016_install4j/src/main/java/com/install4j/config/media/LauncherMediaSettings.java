package com.install4j.config.media;

import com.install4j.config.ProjectConfig;

/**
 * A media file that holds the launchers only.
 */
public class LauncherMediaSettings extends BaseMediaSettings {
    private String launcherId;
    public LauncherMediaSettings(ProjectConfig project) {
        super(project);
    }

    /**
     * The launcher that the media file holds besides the console and service launchers.
     */
    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }
}
