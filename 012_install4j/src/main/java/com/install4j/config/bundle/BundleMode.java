package com.install4j.config.bundle;

/**
 * STATIC: the JRE is in the media file. DYNAMIC: the installer downloads it from the bundle's
 * location.
 */
public enum BundleMode {
    STATIC,
    DYNAMIC
}
