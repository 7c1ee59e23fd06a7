/*
 * Describes the customizable progress screen. It adds an initial status message in the Messages
 * category and a cancel switch, and it reports that no variable name is required.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.screens.CustomizableProgressScreen;

public class CustomizableProgressScreenBeanInfo extends CustomizableScreenBeanInfo {

    public CustomizableProgressScreenBeanInfo() {
        super("Display progress", "A screen that displays a progress bar with a status line capturing the progress information of associated actions. " +
                "The associated actions are executed immediately when the screen is activated. All displayed messages are configurable.",
                "Customizable screens", true, false, null, screenClass);

        // Only the status message is put in the Messages category; the cancel switch gets no
        // category here.
        addPropertyDescriptor(PropertyCategories.setMessagesCategory(Install4JPropertyDescriptor.create(INITIAL_STATUS_MESSAGE_PROPERTY, getBeanClass(), "Initial status message", "The initial status message displayed by the progress screen. You can change this message with \"Set messages\" actions or by invoking Context.getProgressInterface().setStatusMessage(\"...\").")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(CANCEL_ENABLED_PROPERTY, getBeanClass(), "Cancel enabled", "If the cancel button should be enabled."));
    }

    /**
     * Static, so it is set before the constructor passes it to super.
     */
    private static final Class screenClass = CustomizableProgressScreen.class;

    /**
     * Same property name as the installation screen's cancel switch.
     */
    private static final String CANCEL_ENABLED_PROPERTY = "cancelEnabled";
    private static final String INITIAL_STATUS_MESSAGE_PROPERTY = "initialStatusMessage";

    @Override
    protected boolean isVariableNameRequired() {
        return false;
    }
}
