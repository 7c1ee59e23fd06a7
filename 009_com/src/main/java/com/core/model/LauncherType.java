package com.core.model;

/**
 * The kinds of launcher: a GUI application, a console application, a service, or the installer
 * itself.
 */
public enum LauncherType {
    GUI,
    CONSOLE,
    SERVICE,
    INSTALLER
}
