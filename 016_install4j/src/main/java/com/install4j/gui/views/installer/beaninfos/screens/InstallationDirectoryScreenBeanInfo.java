/*
 * Describes the installation location screen without adding any properties. It gives the screen a
 * sort key from ScreenSorter, a default value through DefaultPropertyHelper and a default
 * condition expression.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.gui.views.installer.beaninfos.support.DefaultPropertyHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;

@AutoRegisteredBeanInfo
public class InstallationDirectoryScreenBeanInfo extends SystemScreenBeanInfo {

    private static final Class<InstallationDirectoryScreen> screenClass = InstallationDirectoryScreen.class;

    public InstallationDirectoryScreenBeanInfo() {
        super("Installation location", "The screen that asks the user where to install the application. This determines the principal installation directory.", "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);
        DefaultPropertyHelper.setDefaultValue(this, null, false);
        // The condition negates the boolean variable sys.confirmedUpdateInstallation, so the
        // screen's default condition is false once that variable is true.
        setDefaultConditionExpression("!context.getBooleanVariable(\"sys.confirmedUpdateInstallation\")");
    }
}
