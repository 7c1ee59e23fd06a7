package com.welrovan.config;

/**
 * Told of each ConfigEvent of a ProjectHolder.
 */
public interface ConfigListener {
    void onChanged(ConfigEvent event);
}
