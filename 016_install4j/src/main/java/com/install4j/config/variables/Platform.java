package com.install4j.config.variables;

/**
 * A platform a variable is defined for.
 */
public enum Platform {
    WINDOWS,
    MACOS,
    UNIX
}
