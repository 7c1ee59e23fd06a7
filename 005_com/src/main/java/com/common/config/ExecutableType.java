package com.common.config;

/**
 * The kind of executable a launcher is.
 */
public enum ExecutableType {
    GUI, CONSOLE, SERVICE
}
