package com.install4j.config;

/**
 * Default values of the launcher settings.
 */
public class ConfigDefaults {
}
