package com.install4j.config.launcher;

/**
 * The kind of a script: a fragment inserted directly or read from a file, or a package script
 * run around installation and uninstallation.
 */
public enum ScriptType {
    DIRECT,
    FILE,
    PRE_INSTALL,
    POST_INSTALL,
    PRE_UNINSTALL,
    POST_UNINSTALL
}
