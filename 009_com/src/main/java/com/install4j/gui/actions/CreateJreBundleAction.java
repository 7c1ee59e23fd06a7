/*
 * Defines the menu action whose only job is to call showStartupDialog on the stored MainWindow.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

public class CreateJreBundleAction extends BaseAction {
    private MainWindow mainFrame;

    public CreateJreBundleAction(MainWindow mainFrame) {
        this.mainFrame = mainFrame;

        // The menu shows the shared default icon, as no bundle-specific image is loaded.
        putValue(NAME, "Create a JRE Bundle");
        putValue(SMALL_ICON, Dialogs.DEFAULT_ICON);
        putValue(SHORT_DESCRIPTION, "Create a JRE bundle from an existing JRE");
    }

    public void actionPerformed(ActionEvent e) {
        mainFrame.showStartupDialog();
    }
}
