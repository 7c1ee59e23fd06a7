/*
 * Supplies a ProjectConfig that serves as a base configuration.
 */
package com.melmedor.config;

public interface BaseConfigProvider {
    ProjectConfig getBaseConfig();
}
