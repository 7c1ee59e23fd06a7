/*
 * Defines the menu action that opens the settings dialog through MainFrame.showConfigDialog.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class PreferencesAction extends BaseAction {
    private static final Icon PREFERENCES_ICON  =
            Dialogs.DEFAULT_ICON;

    private MainFrame mainFrame;

    /**
     * It uses the shared default icon because no preferences image is loaded.
     */
    public PreferencesAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "Preferences");
        putValue(SMALL_ICON, PREFERENCES_ICON);
        putValue(SHORT_DESCRIPTION, "Preferences for install4j");
    }

    public void actionPerformed(ActionEvent e) {
        mainFrame.showConfigDialog();
    }
}
