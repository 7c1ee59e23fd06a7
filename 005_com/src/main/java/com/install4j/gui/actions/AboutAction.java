/*
 * Swing action that opens the about dialog over the main window it was built with.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.AboutDialog;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class AboutAction extends ActionTarget {
    private static final Icon SMALL_ICON = Install4jGui.BLANK_ICON;
    private MainWindow frame;

    public AboutAction(MainWindow frame) {
        this.frame = frame;
        putValue(Action.NAME, "About install4j");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue(Action.SHORT_DESCRIPTION, "Displays information about install4j");
    }

    /**
     * A new dialog is built on every invocation, so this action keeps nothing from an earlier
     * showing.
     */
    public void actionPerformed(ActionEvent e) {
        new AboutDialog(frame).setVisible(true);
    }
}
