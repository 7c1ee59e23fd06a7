/*
 * Describes the predefined information screen by passing its title, description, category, a sort
 * key from ScreenSorter and the screen class to InfoScreenBeanInfo.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.DefaultInfoScreen;

@AutoRegisteredBeanInfo
public class DefaultInfoScreenBeanInfo extends InfoScreenBeanInfo {

    private static final Class<DefaultInfoScreen> screenClass = DefaultInfoScreen.class;

    public DefaultInfoScreenBeanInfo() {
        super("Display information", "A screen that displays text to the user, either plain text or HTML. In contrast to the \"Display text\" screen, all messages on this screen are pre-defined and localized.",
                "Standard screens", ScreenSorter.getSortKey(screenClass), screenClass);
    }

    /**
     * Invoked from the InfoScreenBeanInfo constructor, so it returns a constant instead of reading
     * any fields.
     */
    protected String getSubject () {
        return "text";
    }
}
