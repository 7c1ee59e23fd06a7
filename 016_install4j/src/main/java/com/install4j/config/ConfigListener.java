package com.install4j.config;

/**
 * Told when the configuration display changes.
 */
public interface ConfigListener {
}
