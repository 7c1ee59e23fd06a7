package com.install4j.gui.views.installer.screens;

import com.install4j.config.styles.ApplicationConfig;
import com.install4j.gui.views.installer.properties.ConfigPropertyBuilder;

/**
 * The properties of the selected application: its bean properties, elevation type and style.
 */
public class ApplicationPropertiesPanel extends ConfigPropertyBuilder<ApplicationConfig> {
    public ApplicationPropertiesPanel(ScreensAndActionsStep step) {
        super(step);
    }

    public void refreshApplication() {
        refresh();
    }
}
