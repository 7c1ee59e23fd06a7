/*
 * Describes the startup screen with a fixed title, no category and no sort key, and gives it a
 * small and a large icon.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.Install4jGui;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.runtime.beans.screens.StartupScreen;

import javax.swing.Icon;

public class StartupScreenBeanInfo extends ScreenBeanInfo {
    public StartupScreenBeanInfo() {
        super("Startup", "Startup", null, false, false, null, StartupScreen.class);
        setIcons(smallIcon, largeIcon);
    }
    /**
     * Static fields are set during class initialization, before any constructor runs. So setIcons
     * receives loaded icons even though they are declared below it.
     */
    public static final Icon smallIcon = Install4jGui.loadIcon("startup_16.png");
    public static final Icon largeIcon = Install4jGui.loadIcon("startup_24.png");
}
