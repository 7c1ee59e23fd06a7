package com.melmedor.config;

/**
 * Hands the current project configuration to editors and renderers.
 */
public interface ConfigProvider {
    BaseConfig getBaseConfig();
}
