package com.install4j.config.media;

/**
 * The architectures a media file supports.
 */
public enum ArchitectureMode {
    ONLY_32,
    ONLY_64
}
