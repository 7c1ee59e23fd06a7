/*
 * Describes the reboot action to the installer editor. It registers a single askUser property and
 * places the action by default on the installer's finished screen and on the uninstaller's success
 * screen.
 */
package com.install4j.gui.views.installer.beaninfos.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.finish.RebootAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

@AutoRegisteredBeanInfo
public class RebootActionBeanInfo extends SystemActionBeanInfo {

    private static final String PROPERTY_ASK_USER = "askUser";

    public RebootActionBeanInfo() {
        super("Reboot computer", "Reboot the computer on Windows and Mac OS X. This action will trigger a reboot that " +
                "takes place at the end of installation or uninstallation. By default, the user will be asked whether " +
                "to reboot or not.", "Final options", true, false, null, RebootAction.class);
        // Unlike the launcher action, this call passes an extra true argument alongside
        // ActionElevationType.NONE.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ASK_USER, getBeanClass(), "Ask user",
                "Ask the user whether the reboot should be performed or not."));

        setInstallerTargetScreen(FinishedScreen.class.getName());
        // Both target screens are set, so the action is aimed at uninstallation as well as
        // installation. No validator is implemented, so askUser has no required value.
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
    }

}
