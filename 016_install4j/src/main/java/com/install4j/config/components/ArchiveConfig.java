package com.install4j.config.components;

/**
 * An archive of the distribution.
 */
public class ArchiveConfig {
}
