/*
 * Defines the sidebar entry that switches to the installer section, backed by InstallerStepView.
 */
package com.install4j.gui.actions;

import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.DefinitionEditorHost;
import com.install4j.gui.views.InstallerStepView;

import javax.swing.Icon;

public class InstallerSectionAction extends SectionAction {
    public static final Icon INSTALLER_SMALL_ICON = Dialogs.loadIcon("installer_small.png");
    public static final Icon INSTALLER_LARGE_ICON = Dialogs.loadIcon("installer_large.png");

    /**
     * Everything needed to switch views comes from SectionAction; this constructor only sets the
     * display values.
     */
    public InstallerSectionAction(MainFrame mainFrame) {
        super(mainFrame);
        putValue(NAME, "Installer");
        putValue(SMALL_ICON, INSTALLER_SMALL_ICON);
        putValue("largeIcon", INSTALLER_LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Switch to the installer section");
    }

    @Override
    public Class<? extends DefinitionEditorHost> getViewClass() {
        return InstallerStepView.class;
    }
}
