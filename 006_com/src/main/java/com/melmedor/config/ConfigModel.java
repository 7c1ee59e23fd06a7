package com.melmedor.config;

/**
 * The project model that configuration entries (com.install4j.config.file.ConfigEntry) belong to.
 */
public interface ConfigModel {
}
