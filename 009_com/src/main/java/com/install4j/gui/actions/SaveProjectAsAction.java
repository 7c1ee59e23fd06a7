/*
 * Defines the action that saves the project under a new name through MainFrame.saveProjectAs.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class SaveProjectAsAction extends BaseAction {
    /**
     * The small and large icons are both the shared default icon, so the menu and the toolbar look
     * the same.
     */
    private static final Icon SAVE_AS_SMALL_ICON  =
            Dialogs.DEFAULT_ICON;
    private static final Icon SAVE_AS_LARGE_ICON  =
            Dialogs.DEFAULT_ICON;

    private MainFrame mainFrame;

    public SaveProjectAsAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "Save Project As");
        putValue(SHORT_DESCRIPTION, "Save the current project to disk under a different name");
        putValue(SMALL_ICON, SAVE_AS_SMALL_ICON);
        putValue("largeIcon", SAVE_AS_LARGE_ICON);
    }

    public void actionPerformed(ActionEvent e) {
        mainFrame.saveProjectAs(true);
    }
}
