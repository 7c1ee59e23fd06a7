package com.install4j.config.settings;

/**
 * Code signing settings.
 */
public class SigningConfig {
}
