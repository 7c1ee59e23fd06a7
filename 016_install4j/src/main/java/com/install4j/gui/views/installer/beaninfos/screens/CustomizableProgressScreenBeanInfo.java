/*
 * Describes the customizable progress screen. The CustomizableScreenBeanInfo constructor adds the
 * title and subtitle, with no info text and no banner, and this constructor then adds an initial
 * status message and a cancel-enabled flag. Validation is inherited and checks the title and
 * subtitle.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.ProgramGroupPropertyHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.CustomizableProgressScreen;

@AutoRegisteredBeanInfo
public class CustomizableProgressScreenBeanInfo extends CustomizableScreenBeanInfo {

    private static final Class<CustomizableProgressScreen> screenClass = CustomizableProgressScreen.class;

    private static final String cancelEnabledName = "cancelEnabled";
    private static final String initialStatusMessageName = "initialStatusMessage";

    public CustomizableProgressScreenBeanInfo() {
        super("Display progress", "A screen that displays a progress bar with a status line capturing the progress information of associated actions." +
                " The associated actions are executed immediately when the screen is activated. All displayed messages are configurable.", "Customizable screens", true, false, null, screenClass);
        // Wrapped with ProgramGroupPropertyHelper.withProgramGroup like the title and subtitle
        // descriptors; the cancel flag below is not wrapped.
        addPropertyDescriptor(ProgramGroupPropertyHelper.withProgramGroup(Install4JPropertyDescriptor.create(initialStatusMessageName, getBeanClass(), "Initial status message",
                "The initial status message displayed by the progress screen. You can change this message with \"Set messages\" actions or by invoking <tt>Context.getProgressInterface().setStatusMessage(\"...\")</tt>.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(cancelEnabledName, getBeanClass(), "Cancel enabled", "If the cancel button should be enabled."));
    }

    /**
     * Read during the superclass constructor, before this object's fields exist, so it returns a
     * constant; false keeps the info text property off this screen.
     */
    protected boolean hasInfoText() {
        return false;
    }
}
