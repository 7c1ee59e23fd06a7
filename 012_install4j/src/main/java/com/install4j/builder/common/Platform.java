package com.install4j.builder.common;

/**
 * The platforms that media files are built for.
 */
public enum Platform {
    WINDOWS,
    MACOS,
    UNIX
}
