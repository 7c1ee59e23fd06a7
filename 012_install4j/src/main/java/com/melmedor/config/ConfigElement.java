package com.melmedor.config;

/**
 * An element of a list in the configuration.
 */
public abstract class ConfigElement extends ConfigComponent {
    protected ConfigElement(ConfigRoot root) {
        super(root);
    }
}
