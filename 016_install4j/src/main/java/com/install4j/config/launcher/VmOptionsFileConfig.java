package com.install4j.config.launcher;

/**
 * The VM options file of a launcher.
 */
public class VmOptionsFileConfig {
}
