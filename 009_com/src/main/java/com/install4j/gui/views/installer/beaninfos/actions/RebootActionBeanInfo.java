/*
 * Describes the reboot action with one askUser property, and names FinishedScreen as the installer
 * target screen and UninstallSuccessScreen as the uninstaller target screen, both by class name.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.finish.RebootAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

public class RebootActionBeanInfo extends ActionBeanInfo {

    /**
     * Must match a property of RebootAction; no validator is declared, so no property is required.
     */
    private static final String askUserProperty = "askUser";

    public RebootActionBeanInfo() {
        super("Reboot computer", "Reboot the computer on Microsoft Windows. This action is intended to be placed on the \"Finish\" or the \"Uninstallation success\" screen. By default, the action asks the user whether to reboot or not.", "Final options", true, false, null, RebootAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(askUserProperty, getBeanClass(), "Ask user", "Ask the user whether the reboot should be performed or not."));
        // Installer and uninstaller target screens are set separately, and each is given as a
        // class-name string.
        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
    }
}
