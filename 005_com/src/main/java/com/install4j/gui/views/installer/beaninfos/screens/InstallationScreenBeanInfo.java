/*
 * Describes the installation screen: standard metadata, a cancel switch, the install icons from
 * InstallerIcons, and a rollback barrier enabled by default.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.gui.views.installer.beaninfos.support.InstallerIcons;
import com.install4j.runtime.beans.screens.InstallationScreen;

public class InstallationScreenBeanInfo extends ScreenBeanInfo {

    public InstallationScreenBeanInfo() {
        super("Installation", "The screen that displays displays the installation progress. Where possible, installation actions should be added to this screen.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(CANCEL_ENABLED_PROPERTY, getBeanClass(), "Cancel enabled", "If the cancel button should be enabled."));

        InstallerIcons.setInstallIcons(this);

        setDefaultRollbackBarrier(true);
    }

    /**
     * Static field, initialized before the constructor reads it.
     */
    private final static Class screenClass = InstallationScreen.class;

    /**
     * Same name as the progress screen's cancel property.
     */
    private static final String CANCEL_ENABLED_PROPERTY = "cancelEnabled";


}
