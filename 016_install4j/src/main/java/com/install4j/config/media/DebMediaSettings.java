package com.install4j.config.media;

/**
 * A Debian package media file.
 */
public class DebMediaSettings {
}
