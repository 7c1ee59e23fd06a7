/*
 * Describes the progress screen. Beyond the customizable screen setup, it adds one property that
 * controls whether the cancel button is enabled, and it answers false from showsInfoText.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.screens.CustomizableProgressScreen;

public class CustomizableProgressScreenBeanInfo extends CustomizableScreenBeanInfo {
    public CustomizableProgressScreenBeanInfo() {
        super("Display progress", "A screen that displays a progress bar with a status " +
                "line capturing the progress information of associated actions. The associated actions are executed immediately when the " +
                "screen is activated. All displayed messages are configurable.", "Customizable screens", true, false, null, customizableProgressScreenBeanClass);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(cancelEnabledPropertyName, this.getBeanClass(), "Cancel enabled", "If the cancel button should be enabled."));
    }

    /**
     * Static, so it is already set when the constructor passes it to super, even though it is
     * declared after the constructor.
     */
    private static final Class customizableProgressScreenBeanClass = CustomizableProgressScreen.class;

    private static final String cancelEnabledPropertyName = "cancelEnabled";

    @Override
    protected boolean showsInfoText() {
        return false;
    }

}
