package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;

/**
 * An overridable form component of a style together with its style key.
 */
public class StyleEntry extends ConfigItem<Bean> {
    private final ConfigItem item;
    private final StyleKey styleKey;

    public StyleEntry(ConfigRoot root, ConfigItem item, StyleKey styleKey) {
        super(root, "styleEntry");
        this.item = item;
        this.styleKey = styleKey;
    }

    @Override
    public ConfigType getType() {
        return ConfigType.FORM_COMPONENT;
    }

    public ConfigItem getItem() {
        return item;
    }

    public StyleKey getStyleKey() {
        return styleKey;
    }
}
