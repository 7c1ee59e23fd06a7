/*
 * Describes the installation progress screen to the IDE. It sets the title, description, category
 * and sort key, then adds one boolean property for the cancel button. Finally it applies the
 * installation setup from ScreenBeanInfoHelper and turns on a default rollback barrier.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.util.ScreenBeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.InstallationScreen;

@AutoRegisteredBeanInfo
public class InstallationScreenBeanInfo extends SystemScreenBeanInfo {

    /**
     * Kept in one constant so the same class feeds both the sort key lookup and the super
     * constructor.
     */
    private static final Class<InstallationScreen> screenClass = InstallationScreen.class;
    private static final String cancelEnabledPropertyName = "cancelEnabled";


    public InstallationScreenBeanInfo() {
        super("Installation",
                "The screen that displays displays the installation progress. Where possible, installation actions should be added to this screen.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass),
                screenClass);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(cancelEnabledPropertyName, getBeanClass(),
                "Cancel enabled",
                "If the cancel button should be enabled."));

        ScreenBeanInfoHelper.configureInstallation(this);

        // Applies only as a default for screens of this type, after the helper has configured the
        // rest.
        setDefaultRollbackBarrier(true);
    }

}
