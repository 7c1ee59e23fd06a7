/*
 * Describes the installer welcome banner screen with a title, description, standard category and
 * manifest sort key.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.runtime.beans.screens.WelcomeScreen;

public class WelcomeScreenBeanInfo extends BannerScreenBeanInfo {
    public WelcomeScreenBeanInfo() {
        super("Welcome", "A screen that welcomes the user to the installation of your application. " +
                "This screen should be placed at the beginning of the installation",
                ScreenCategories.standardCategory,
                false, false, ScreenSorter.getSortKey(welcomeScreenClass), welcomeScreenClass, null);
    }

    /**
     * Declared below the constructor, but as a static field it is set during class initialization,
     * before the constructor reads it.
     */
    private static final Class welcomeScreenClass = WelcomeScreen.class;
}
