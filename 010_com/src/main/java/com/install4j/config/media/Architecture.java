package com.install4j.config.media;

/**
 * The processor architecture a Windows media file is for.
 */
public enum Architecture {
    ONLY_32,
    ONLY_64
}
