package com.install4j.config;

/**
 * Gives access to the IDE preferences.
 */
public class ConfigurationManager {
}
