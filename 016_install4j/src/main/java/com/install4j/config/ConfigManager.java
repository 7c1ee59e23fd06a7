package com.install4j.config;

/**
 * The IDE-wide configuration state: directory settings, whether IDs are shown, the licence info.
 */
public class ConfigManager {
}
