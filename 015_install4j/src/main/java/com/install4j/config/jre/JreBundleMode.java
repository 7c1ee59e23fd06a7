package com.install4j.config.jre;

/**
 * How a media file gets its JRE: none, a JRE bundle file, or a bundle generated from a JDK.
 */
public enum JreBundleMode {
    NONE,
    MANUAL,
    GENERATED
}
