package com.melmedor.config;

/**
 * The configuration that config entries belong to.
 */
public interface ConfigRoot extends BaseConfig {
}
