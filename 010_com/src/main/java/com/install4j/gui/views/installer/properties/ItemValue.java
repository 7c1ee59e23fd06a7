package com.install4j.gui.views.installer.properties;

import com.install4j.config.styles.ConfigItem;

/**
 * A config item given to a renderer outside a tree table, as a row without parent or children.
 */
public class ItemValue extends ConfigRow {
    public ItemValue(ConfigItem config) {
        super(config);
    }
}
