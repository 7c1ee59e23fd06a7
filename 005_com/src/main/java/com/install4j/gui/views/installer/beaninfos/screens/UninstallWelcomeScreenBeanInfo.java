/*
 * Describes the uninstall welcome banner screen: its title, description, standard category and
 * manifest sort key. Like the success and welcome screens, it passes null as the last
 * BannerScreenBeanInfo argument.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.runtime.beans.screens.UninstallWelcomeScreen;

public class UninstallWelcomeScreenBeanInfo extends BannerScreenBeanInfo {

    private static final Class uninstallWelcomeScreenClass = UninstallWelcomeScreen.class;


    public UninstallWelcomeScreenBeanInfo() {
        super("Uninstall Welcome", "A screen that welcomes the user to the uninstallation of your application. " +
                "This screen should be placed at the beginning of the uninstallation.", ScreenCategories.standardCategory,
                false, false, ScreenSorter.getSortKey(uninstallWelcomeScreenClass), uninstallWelcomeScreenClass, null);
    }


}
