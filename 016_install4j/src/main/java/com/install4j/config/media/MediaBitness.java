package com.install4j.config.media;

/**
 * The bitness of a media file.
 */
public enum MediaBitness {
    ONLY_32,
    ONLY_64
}
