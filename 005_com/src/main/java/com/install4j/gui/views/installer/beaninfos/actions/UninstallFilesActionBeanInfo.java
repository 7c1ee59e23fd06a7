/*
 * Registers the uninstall-files action with no category, icons taken from a shared helper, and the
 * uninstallation screen as its target.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.support.InstallerIcons;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.screens.UninstallationScreen;

/**
 * Bean information for the <code>UninstallFilesAction</code> class.
 *
 */
public class UninstallFilesActionBeanInfo extends ActionBeanInfo {
    public UninstallFilesActionBeanInfo() {
        super(
                "Uninstall files",
                "Uninstall all installed files.",
                null, false, false, null,
                UninstallFilesAction.class
        );
        // Icons are assigned through the helper here, whereas the uninstall-previous action passes
        // icon constants to setIcons directly.
        InstallerIcons.setUninstallIcons(this);
        setUninstallerTargetScreen(UninstallationScreen.class.getName());
    }
}
