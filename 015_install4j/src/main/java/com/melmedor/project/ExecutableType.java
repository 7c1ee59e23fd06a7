package com.melmedor.project;

/**
 * What an executable of the project is.
 */
public enum ExecutableType {
    LAUNCHER,
    INSTALLER
}
