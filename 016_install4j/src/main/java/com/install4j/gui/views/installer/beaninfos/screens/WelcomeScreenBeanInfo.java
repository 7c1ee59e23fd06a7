/*
 * Describes the installer welcome screen as a banner screen with one extra boolean property,
 * updateCheck. Its help text ties that property to the sys.confirmedUpdateInstallation variable,
 * which other screens' default conditions read.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.WelcomeScreen;

@AutoRegisteredBeanInfo
public class WelcomeScreenBeanInfo extends BannerScreenBeanInfo {

    private static final Class<WelcomeScreen> screenClass = WelcomeScreen.class;

    public WelcomeScreenBeanInfo() {
        super("Welcome",
                "A screen that welcomes the user to the installation of your application. This screen should be placed at the beginning of the installation",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass),
                screenClass, null);

        // The property name is given inline, not as a constant. The default condition in
        // StandardProgramGroupScreenBeanInfo tests the variable this option's help text says it
        // sets, so the variable name must stay the same on both sides.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("updateCheck", getBeanClass(),
                "Alert for update installation",
                "If selected, the installer will check if a previous installation can be found by calling <tt>context.isUpdateInstallation()</tt>. In this case, the user will be presented with the choice to update the existing installation or select a new installation directory. If the update is selected, the installer variable <tt>sys.confirmedUpdateInstallation</tt> will be set to <tt>Boolean.TRUE</tt>. The default condition expressions on the \"Installation location\" screen and the \"Create program group\" screen are set so that the screen is skipped in that case.<br><br>Note that this only works if \"Detect previous installation directory\" is selected on the \"Installer->Update Options\" tab."));
    }
}
