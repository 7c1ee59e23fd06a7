package com.install4j.config;

/**
 * The IDE display settings.
 */
public class Settings {
}
