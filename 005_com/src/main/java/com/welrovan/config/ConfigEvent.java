package com.welrovan.config;

import java.util.EventObject;

/**
 * A change of the configuration held by a ProjectHolder: either another configuration was set
 * (replaced) or only its modified flag changed.
 */
public class ConfigEvent extends EventObject {
    private final Object config;
    private final boolean replaced;
    private final boolean modified;

    public ConfigEvent(Object source, Object config, boolean replaced, boolean modified) {
        super(source);
        this.config = config;
        this.replaced = replaced;
        this.modified = modified;
    }

    public Object getConfig() {
        return config;
    }

    public boolean isReplaced() {
        return replaced;
    }

    public boolean isModified() {
        return modified;
    }
}
