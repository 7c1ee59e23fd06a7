package com.install4j.config.media;

/**
 * The JVM bitness that a media file runs with.
 */
public enum Bitness {
    BOTH,
    ONLY_32,
    ONLY_64
}
