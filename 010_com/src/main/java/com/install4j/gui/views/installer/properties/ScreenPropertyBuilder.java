/*
 * Group property builder whose resolveConfig treats every config item as a GroupConfig.
 */
package com.install4j.gui.views.installer.properties;

import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.GroupConfig;

public class ScreenPropertyBuilder extends GroupPropertyBuilder {
    public ScreenPropertyBuilder(PropertyContext propertyContext) {
        super(propertyContext);
    }

    protected GroupConfig asScreenConfig(ConfigItem configItem) {
        return (GroupConfig) configItem;
    }

    @Override
    protected ConfigItem resolveConfig(ConfigItem configItem) {
        // A config item that is not a GroupConfig fails here with a ClassCastException.
        return asScreenConfig(configItem);
    }
}
