package com.install4j.config.media;

/**
 * A Unix archive media file.
 */
public class UnixArchiveMediaSettings {
}
