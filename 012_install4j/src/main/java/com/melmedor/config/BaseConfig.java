package com.melmedor.config;

import java.io.File;

/**
 * A project configuration that relative locations are resolved against.
 */
public interface BaseConfig {
    File getBaseDirectory();
}
