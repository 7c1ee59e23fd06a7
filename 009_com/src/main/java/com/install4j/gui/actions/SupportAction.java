package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.config.LicenseKeyDialog;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Help menu action that opens the license key dialog, so a key can be entered or changed while
 * the main window is open.
 */
public class SupportAction extends BaseAction {
    private static final Icon LICENSE_SMALL_ICON = Dialogs.loadIcon("license_small.png");
    private static final Icon LICENSE_LARGE_ICON = Dialogs.loadIcon("license_large.png");

    private MainWindow mainFrame;

    public SupportAction(MainWindow mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "Enter License Key");
        putValue(SMALL_ICON, LICENSE_SMALL_ICON);
        putValue(LARGE_ICON, LICENSE_LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Enter your license key for install4j");
    }

    public void actionPerformed(ActionEvent e) {
        LicenseKeyDialog dialog = new LicenseKeyDialog();
        dialog.setLocationRelativeTo(mainFrame);
        dialog.setVisible(true);
    }
}
