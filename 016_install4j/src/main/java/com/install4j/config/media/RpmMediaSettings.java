package com.install4j.config.media;

/**
 * An RPM media file.
 */
public class RpmMediaSettings {
}
