/*
 * Describes the installation progress screen. It registers a single cancel-enabled property on
 * InstallationScreen, applies the install icon set from FileActionIcons and turns on the default
 * rollback barrier flag. The sort key comes from ScreenSorter for the same class that is used as
 * the bean class.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.gui.views.installer.beaninfos.support.FileActionIcons;
import com.install4j.runtime.beans.screens.InstallationScreen;

public class InstallationScreenBeanInfo extends ScreenBeanInfo {
    private static final Class SCREEN_CLASS = InstallationScreen.class;

    private static final String CANCEL_ENABLED = "cancelEnabled";

    public InstallationScreenBeanInfo() {
        super("Installation",
                "The screen that displays displays the installation progress. Where possible, installation actions should be added to this screen on the \"Actions\" tab.",
                ScreenCategories.STANDARD_SCREENS,
                false,
                false,
                ScreenSorter.getSortKey(SCREEN_CLASS),
                SCREEN_CLASS);

        Install4JPropertyDescriptor cancelEnabledProperty = Install4JPropertyDescriptor.create(CANCEL_ENABLED,
                getBeanClass(), "Cancel enabled", "If the cancel button should be enabled.");
        addPropertyDescriptor(cancelEnabledProperty);
        
        // The install icons come from a shared helper; the uninstallation bean info uses its
        // uninstall counterpart.
        FileActionIcons.setInstallIcons(this);

        setDefaultRollbackBarrier(true);
    }
}
