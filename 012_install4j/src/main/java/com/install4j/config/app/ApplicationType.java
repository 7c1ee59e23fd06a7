package com.install4j.config.app;

/**
 * The applications of a project's installer.
 */
public enum ApplicationType {
    INSTALL,
    UNINSTALL
}
