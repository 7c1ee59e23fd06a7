/*
 * Describes the finish screen as a banner screen with no extra properties, placed through
 * ScreenSorter and marked by default to quit after the screen.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.FinishedScreen;

@AutoRegisteredBeanInfo
public class FinishedScreenBeanInfo extends BannerScreenBeanInfo {

    private static final Class<FinishedScreen> screenClass = FinishedScreen.class;

    public FinishedScreenBeanInfo() {
        super("Finish", "A screen that tells the user that the installation is finished. This screen should be placed at the end of the installation.", "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass, null);
        setDefaultQuitAfterScreen(true);
    }
}
