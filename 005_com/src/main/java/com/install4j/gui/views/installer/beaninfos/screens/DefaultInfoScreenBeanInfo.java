/*
 * Describes the pre-defined "Display information" screen on the shared info-screen base; unlike
 * the Display text screen, it adds no customizable messages and no validation.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.runtime.beans.screens.DefaultInfoScreen;

public class DefaultInfoScreenBeanInfo extends InfoScreenBeanInfo {

    public DefaultInfoScreenBeanInfo() {
        super("Display information", "A screen that displays text to the user, either plain text or HTML. In contrast to the \"Display text\" screen, all messages on this screen are pre-defined and localized.",
                "Standard screens", ScreenSorter.getSortKey(screenClass), screenClass);
    }

    @Override
    protected String getContentName() {
        return "text";
    }

    private static final Class screenClass = DefaultInfoScreen.class;
}
