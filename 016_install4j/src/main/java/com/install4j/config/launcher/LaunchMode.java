package com.install4j.config.launcher;

/**
 * How a launcher is started.
 */
public enum LaunchMode {
    NONE,
    CONTENT
}
