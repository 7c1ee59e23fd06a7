package com.install4j.config.media;

/**
 * A Windows media file.
 */
public class WindowsMediaSettings {
}
