package com.install4j.macos;

/**
 * What an application bundle of a media file is for.
 */
public enum BundleRole {
    LAUNCHER,
    INSTALLER
}
