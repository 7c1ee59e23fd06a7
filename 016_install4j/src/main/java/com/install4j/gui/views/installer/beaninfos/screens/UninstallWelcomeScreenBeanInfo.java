/*
 * Describes the uninstall welcome screen as a banner screen with no extra properties and no
 * ordering rules.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.UninstallWelcomeScreen;

@AutoRegisteredBeanInfo
public class UninstallWelcomeScreenBeanInfo extends BannerScreenBeanInfo {

    /**
     * Used both for the sort key lookup and as the bean class.
     */
    private static final Class<UninstallWelcomeScreen> screenClass = UninstallWelcomeScreen.class;

    public UninstallWelcomeScreenBeanInfo() {
        super("Uninstall Welcome",
                "A screen that welcomes the user to the uninstallation of your application. This screen should be placed at the beginning of the uninstallation.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass),
                screenClass, null);
    }

}
