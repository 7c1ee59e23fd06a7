/*
 * Describes the UninstallFilesAction bean with no editable properties: only its name, shared
 * uninstall icons and an associated uninstallation screen.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.support.FileActionIcons;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.screens.UninstallationScreen;

public class UninstallFilesActionBeanInfo extends ActionBeanInfo {

    public UninstallFilesActionBeanInfo() {
        // The category is null and both flags are false.
        super("Uninstall files", "Uninstall all installed files.",
                null, false, false, null, UninstallFilesAction.class);
        // Takes its icons from the shared FileActionIcons helper, which is handed this bean info
        // to configure.
        FileActionIcons.setUninstallIcons(this);

        setAssociatedScreen(UninstallationScreen.class.getName());
    }

}
