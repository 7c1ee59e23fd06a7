package com.install4j.config.launcher;

/**
 * How a launcher's start script is used: its content is run directly by the launcher script, or
 * the script file is sourced.
 */
public enum ScriptMode {
    DIRECT,
    SOURCE
}
