package com.install4j.config.launcher;

/**
 * A script run around installation.
 */
public class LaunchScript {
}
