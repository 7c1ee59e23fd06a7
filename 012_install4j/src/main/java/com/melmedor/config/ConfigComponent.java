package com.melmedor.config;

import com.melmedor.util.LocationUtil;

/**
 * An entry of a configuration, e.g. one element of a list; it knows the configuration it belongs to.
 */
public abstract class ConfigComponent {
    private final ConfigRoot root;

    protected ConfigComponent(ConfigRoot root) {
        this.root = root;
    }

    public ConfigRoot getRoot() {
        return root;
    }

    /**
     * Resolves compiler variables and relative locations when resolve is true.
     */
    protected String resolve(String value, boolean resolve) {
        return resolve && root != null ? LocationUtil.resolve(value, root) : value;
    }
}
