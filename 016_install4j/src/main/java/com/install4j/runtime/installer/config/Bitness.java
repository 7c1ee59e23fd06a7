package com.install4j.runtime.installer.config;

/**
 * The bitness of the native code that a media file is built for; UNDEFINED where the media file
 * is not tied to one.
 */
public enum Bitness {
    BIT32,
    BIT64,
    UNDEFINED
}
