package com.install4j.config.launcher;

/**
 * Describes a launcher.
 */
public class LauncherDescriptor {
}
