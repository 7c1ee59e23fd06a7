package com.install4j.config.model;

/**
 * A screen of an installer application.
 */
public class ScreenConfig {
}
