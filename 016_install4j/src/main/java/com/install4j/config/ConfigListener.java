package com.install4j.config;

/**
 * Told by {@link ConfigManager} when a display setting of the IDE changes.
 */
public interface ConfigListener {

    void onConfigChanged();
}
