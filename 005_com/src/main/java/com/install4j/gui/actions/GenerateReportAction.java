/*
 * Action that calls the main window's exportProject when invoked; its description presents this as
 * saving an HTML report of the current project. Unlike the save and stop actions, it starts
 * enabled and keeps no state of its own.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class GenerateReportAction extends ActionTarget {
    public static final Icon SMALL_ICON = Install4jGui.loadIcon("report_16.png");
    public static final Icon LARGE_ICON = Install4jGui.loadIcon("report_24.png");

    private static final KeyStroke REPORT_ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyMasks.SHORTCUT_MASK);
    private MainWindow frame;

    public GenerateReportAction(MainWindow frame) {
        this.frame = frame;
        putValue(Action.NAME, "Generate Project Report");
        putValue(Action.SHORT_DESCRIPTION, "Generate an HTML report for the current project and save it to disk");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue("largeIcon", LARGE_ICON);
        putValue(Action.ACCELERATOR_KEY, REPORT_ACCELERATOR);
    }

    public void actionPerformed(ActionEvent e) {
        // All report work happens in MainWindow.exportProject; this action only forwards the
        // request.
        frame.exportProject();
    }
}
