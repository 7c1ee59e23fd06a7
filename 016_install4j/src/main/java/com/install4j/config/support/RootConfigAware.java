package com.install4j.config.support;

/**
 * Told the root configuration.
 */
public interface RootConfigAware {
}
