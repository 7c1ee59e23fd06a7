package com.install4j.config.components;

/**
 * An installable component.
 */
public class ComponentConfig {
}
