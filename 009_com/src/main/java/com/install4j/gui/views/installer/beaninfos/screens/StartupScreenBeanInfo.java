/*
 * Bean info for the startup screen, with no category and no sort key. Its icon is loaded once in a
 * static initializer and shared through the public ICON field.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.Dialogs;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.runtime.beans.screens.StartupScreen;

import javax.swing.Icon;

public class StartupScreenBeanInfo extends ScreenBeanInfo {

    public final static Icon ICON;

    static {
        ICON = Dialogs.loadIcon("startup_16.png");
    }

    public StartupScreenBeanInfo() {
        super("Startup", "Startup", null, false, false, null, StartupScreen.class);

        // Only the first icon slot is filled; the second is passed as null.
        setIcons(ICON, null);
    }

}
