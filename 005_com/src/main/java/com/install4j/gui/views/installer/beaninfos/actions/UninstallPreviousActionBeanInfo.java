/*
 * Defines the uninstall-previous action and, through SequenceValidator, its place among actions.
 * It targets the installation screen, asks to be inserted first and treats the install-files
 * action as a barrier.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.InstallerIcons;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.UninstallPreviousAction;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.util.List;

/**
 * Bean information for the <code>UninstallPreviousAction</code> class.
 *
 */
public class UninstallPreviousActionBeanInfo extends ActionBeanInfo implements SequenceValidator {
    public UninstallPreviousActionBeanInfo() {
        super("Uninstall previous installation", "Uninstalls the previous installation of this application in the selected installation directory.",
                null, false, false, null, UninstallPreviousAction.class);

        setIcons(InstallerIcons.UNINSTALL_ICON_16, InstallerIcons.UNINSTALL_ICON_24);
        setInstallerTargetScreen(InstallationScreen.class.getName());
    }

    @Override
    public int getInsertIndex(Bean bean, List actions) {
        return 0;
    }

    @Override
    public boolean isBarrier(Bean beanInQuestion, Bean beanToPlace) {
        return beanToPlace instanceof InstallFilesAction;
    }
}
