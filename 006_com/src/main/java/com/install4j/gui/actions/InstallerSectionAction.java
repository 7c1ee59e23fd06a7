/*
 * A section action that switches the view panel to InstallerSection. It is labelled "Installer",
 * and the switching is inherited from AbstractSectionAction.
 */
package com.install4j.gui.actions;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.Icon;

public class InstallerSectionAction extends AbstractSectionAction {
    public static final Icon ICON_INSTALLER_SMALL = Install4JGUIHelper.loadIcon("installer_small.png");
    public static final Icon ICON_INSTALLER_LARGE = Install4JGUIHelper.loadIcon("installer_large.png");

    public InstallerSectionAction(Install4JFrame frame) {
        super(frame);
        putValue(NAME, "Installer");
        putValue(SMALL_ICON, ICON_INSTALLER_SMALL);
        putValue("largeIcon", ICON_INSTALLER_LARGE);
        putValue(SHORT_DESCRIPTION, "Switch to the installer section");
    }

    public Class getSectionClass() {
        // Fully qualified because the views package is not imported.
        return com.install4j.gui.views.InstallerSection.class;
    }
}
