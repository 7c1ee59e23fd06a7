/*
 * Registers the startup screen with a fixed title and description, no category or sort key, and
 * its own 16 and 24 pixel icons.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.IconLoader;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.StartupScreen;

import javax.swing.Icon;

@AutoRegisteredBeanInfo
public class StartupScreenBeanInfo extends SystemScreenBeanInfo {

    /**
     * Loaded once when the class initializes and shared by every instance.
     */
    public final static Icon ICON_16 = IconLoader.loadIcon("startup_16.png");
    public final static Icon ICON_24 = IconLoader.loadIcon("startup_24.png");

    public StartupScreenBeanInfo() {
        // A null category and a null sort key are passed here, unlike the other screens in this
        // package.
        super("Startup", "Startup", null, false, false, null,
                StartupScreen.class);
        setIcons(ICON_16, ICON_24);
    }

}
