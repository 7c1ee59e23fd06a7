package com.install4j.config.launcher;

/**
 * The kind of a launch script.
 */
public enum ScriptType {
    DIRECT,
    FILE,
    PRE_INSTALL,
    POST_INSTALL,
    PRE_UNINSTALL,
    POST_UNINSTALL
}
