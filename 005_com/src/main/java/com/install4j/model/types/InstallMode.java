package com.install4j.model.types;

/**
 * The part of the installer an element belongs to.
 */
public enum InstallMode {
    INSTALL,
    CUSTOM,
    UNINSTALL
}
