package com.install4j.config.variables;

/**
 * A platform that a built-in installer variable is defined for.
 */
public enum Platform {
    WINDOWS,
    MACOS,
    UNIX
}
