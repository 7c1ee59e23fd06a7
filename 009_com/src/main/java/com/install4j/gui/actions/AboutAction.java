/*
 * Defines the menu action that opens the About dialog. Each time it is triggered it builds a new
 * AboutDialog owned by the main frame and makes it visible.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.AboutDialog;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AboutAction extends BaseAction {
    private static final Icon ABOUT_ICON  =
            Dialogs.DEFAULT_ICON;

    private MainFrame mainFrame;

    /**
     * The constructor keeps the frame so later dialogs have an owner, then fills in the standard
     * Action keys.
     */
    public AboutAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "About install4j");
        putValue(SMALL_ICON, ABOUT_ICON);
        putValue(SHORT_DESCRIPTION, "Displays information about install4j");
    }

    public void actionPerformed(ActionEvent e) {
        AboutDialog aboutDialog = new AboutDialog(mainFrame);
        aboutDialog.setVisible(true);
    }
}
