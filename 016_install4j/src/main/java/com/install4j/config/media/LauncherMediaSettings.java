package com.install4j.config.media;

/**
 * Launcher settings of a media file.
 */
public class LauncherMediaSettings {
}
