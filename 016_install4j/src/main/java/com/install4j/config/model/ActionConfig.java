package com.install4j.config.model;

/**
 * An action of an installer application.
 */
public class ActionConfig {
}
