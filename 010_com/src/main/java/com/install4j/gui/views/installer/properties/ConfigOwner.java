package com.install4j.gui.views.installer.properties;

import com.install4j.config.styles.ConfigItem;

/**
 * Knows the config item whose properties are edited.
 */
public interface ConfigOwner {
    ConfigItem getConfig();
}
