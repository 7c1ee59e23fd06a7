package com.install4j.gui.views.installer.properties;

import com.install4j.config.styles.ConfigItem;
import com.jidesoft.grid.ExpandableRow;

/**
 * A row of a config tree table showing one config item. A fixed row (an application or the
 * startup sequence) cannot be moved or deleted.
 */
public class ConfigRow extends ExpandableRow {
    private final ConfigItem config;
    private final boolean fixed;

    public ConfigRow(ConfigItem config) {
        this(config, false, false);
    }

    public ConfigRow(ConfigItem config, boolean fixed, boolean expanded) {
        this.config = config;
        this.fixed = fixed;
        setExpanded(expanded);
    }

    public ConfigItem getConfig() {
        return config;
    }

    public boolean isFixed() {
        return fixed;
    }

    /**
     * The renderers of the tree table render the row itself.
     */
    @Override
    public Object getValueAt(int column) {
        return this;
    }

    @Override
    public String toString() {
        return config.toString();
    }
}
