package com.install4j.config.launcher;

/**
 * Where the text of a launch script comes from.
 */
public enum ScriptType {
    /** The script text is given directly. */
    DIRECT,
    /** The script is read from a file. */
    FILE
}
