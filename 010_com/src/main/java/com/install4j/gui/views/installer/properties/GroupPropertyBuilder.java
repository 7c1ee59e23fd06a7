/*
 * Base property builder for group configs. Rows are described as belonging to a group, and the
 * elevation row is only offered when the step is a ScreensAndActionsStep.
 */
package com.install4j.gui.views.installer.properties;

import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ElementType;
import com.install4j.config.styles.GroupConfig;
import com.install4j.gui.views.installer.screens.ScreensAndActionsStep;

public abstract class GroupPropertyBuilder<T extends GroupConfig> extends ConfigPropertyBuilder<T> {
    protected GroupPropertyBuilder(PropertyContext propertyContext) {
        super(propertyContext);
    }

    @Override
    public ElementType getElementType() {
        return ElementType.GROUP;
    }

    @Override
    public void initBean(ConfigItem config) {
        super.initBean(config);
    }

    @Override
    protected boolean showElevationProperties() {
        return getStep() instanceof ScreensAndActionsStep;
    }
}
