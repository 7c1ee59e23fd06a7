/*
 * Describes the installation components screen. The constructor passes its identity to
 * DescriptionScreenBeanInfo, which adds the description font properties, and then adds a flag for
 * an installation directory chooser and a script hook for selection changes. The flag gets a
 * default of false through DefaultPropertyHelper, and the script is typed as returning void with
 * two named parameters.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.gui.views.installer.beaninfos.support.DefaultPropertyHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.ComponentsScreen;

@AutoRegisteredBeanInfo
public class ComponentsScreenBeanInfo extends DescriptionScreenBeanInfo {

    private static final Class<ComponentsScreen> screenClass = ComponentsScreen.class;

    /**
     * Names of the screen bean properties that the descriptors below bind to.
     */
    private static final String showInstallationDirectoryChooserName = "showInstallationDirectoryChooser";
    private static final String selectionChangedScriptName = "selectionChangedScript";

    public ComponentsScreenBeanInfo() {
        // The trailing null is the beanClass argument of DescriptionScreenBeanInfo, handed on
        // unchanged to SystemScreenBeanInfo.
        super("Installation components", "A screen that displays all installation components and asks the user which components should be installed. This screen will not be shown if no installation components are defined.", "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass, null);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(showInstallationDirectoryChooserName, getBeanClass(), "Show installation directory chooser",
                "Show the installation directory chooser below the component selector."));
        // Set right after the descriptor is registered; false keeps the chooser hidden by default.
        DefaultPropertyHelper.setDefaultValue(this, showInstallationDirectoryChooserName, false);

        // The script returns nothing and receives two parameters, named installationComponentSetup
        // (an InstallationComponentSetup) and dependency (a boolean).
        addPropertyDescriptor(ScriptPropertyDescriptor.create(selectionChangedScriptName, getBeanClass(), "Selection change script",
                "A script that is invoked each time the selection state of a component is changed. If a component has dependencies that are changed as well, or if entire folders are toggled, " +
                        "this script will be called repeatedly, once for each installation component whose selection state is changed. If the <tt>dependency</tt> parameter is <tt>false</tt>, " +
                        "this tells you that the corresponding installation component belongs to the node that the user has actually toggled. If a folder is toggled, <tt>dependency</tt> will be <tt>true</tt> for all installation components.",
                void.class, new ScriptParameter[]{new ScriptParameter("installationComponentSetup", InstallationComponentSetup.class), new ScriptParameter("dependency", boolean.class)}));
    }
}
