/*
 * Menu action that opens the preferences dialog by calling the main window's
 * showPreferencesDialog; which dialog is shown and how it is built are decided there.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class PreferencesAction extends ActionTarget {
    private static final Icon SMALL_ICON = Install4jGui.BLANK_ICON;
    private MainWindow frame;

    public PreferencesAction(MainWindow frame) {
        this.frame = frame;
        putValue(Action.NAME, "Preferences");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue(Action.SHORT_DESCRIPTION, "Preferences for install4j");
    }

    public void actionPerformed(ActionEvent e) {
        // No dialog instance is kept here, so each invocation depends entirely on the main window.
        frame.showPreferencesDialog();
    }
}
