/*
 * Defines the action that generates an HTML report of the current project. It delegates all the
 * work to MainWindow.exportProject.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class GenerateReportAction extends BaseAction {
    /**
     * The 16-pixel icon serves menus, and the 24-pixel one goes under "largeIcon" for the toolbar.
     */
    public static final Icon REPORT_16_ICON =
            Dialogs.loadIcon("report_16.png");
    public static final Icon REPORT_24_ICON =
            Dialogs.loadIcon("report_24.png");

    private MainWindow mainFrame;

    public GenerateReportAction(MainWindow mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "Generate Project Report");
        putValue(SHORT_DESCRIPTION, "Generate an HTML report for the current project and save it to disk");
        putValue(SMALL_ICON, REPORT_16_ICON);
        putValue("largeIcon", REPORT_24_ICON);
    }

    public void actionPerformed(ActionEvent e) {
        mainFrame.exportProject();
    }
}
