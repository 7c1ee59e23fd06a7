/*
 * Describes the installation location screen: standard metadata plus disk space properties, added
 * with null where the components screen passes its directory chooser property name.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.gui.views.installer.beaninfos.support.DiskSpacePropertyHelper;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;

public class InstallationDirectoryScreenBeanInfo extends ScreenBeanInfo {

    public InstallationDirectoryScreenBeanInfo() {
        super("Installation location", "The screen that asks the user where to install the application. This determines the principal installation directory.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);

        DiskSpacePropertyHelper.addDiskSpaceProperties(this, null);
    }

    private final static Class screenClass = InstallationDirectoryScreen.class;
}
