package com.install4j.api.update;

/**
 * How an application that checks for updates shows itself.
 */
public enum ApplicationDisplayMode {
    GUI
}
