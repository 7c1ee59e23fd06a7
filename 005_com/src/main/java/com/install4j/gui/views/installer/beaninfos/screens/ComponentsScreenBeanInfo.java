/*
 * Describes the installation components screen: standard-screen metadata, a switch for showing the
 * installation directory chooser, and disk space properties linked to that switch's name.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.DiskSpacePropertyHelper;
import com.install4j.runtime.beans.screens.ComponentsScreen;

public class ComponentsScreenBeanInfo extends DescriptionScreenBeanInfo {

    public ComponentsScreenBeanInfo() {
        super("Installation components", "A screen that displays all installation components and asks the user which components should be installed. " +
                "This screen will not be shown if no installation components are defined.", "Standard screens", false, false,
                ScreenSorter.getSortKey(screenClass), screenClass, null);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(SHOW_INSTALLATION_DIRECTORY_CHOOSER_PROPERTY, getBeanClass(), "Show installation directory chooser", "Show the installation directory chooser below the component selector."));
        // Receives the name of the chooser property added just above, whereas the installation
        // location screen passes null.
        DiskSpacePropertyHelper.addDiskSpaceProperties(this, SHOW_INSTALLATION_DIRECTORY_CHOOSER_PROPERTY);
    }

    private static final Class screenClass = ComponentsScreen.class;

    /**
     * A compile-time constant, so the constructor can use it even though it is declared below.
     */
    private static final String SHOW_INSTALLATION_DIRECTORY_CHOOSER_PROPERTY = "showInstallationDirectoryChooser";
}
