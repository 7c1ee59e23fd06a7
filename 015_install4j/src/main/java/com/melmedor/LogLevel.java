package com.melmedor;

/**
 * The level of a message in the build log. Verbose messages are only shown in verbose builds.
 */
public enum LogLevel {
    INFO,
    VERBOSE,
    WARNING
}
