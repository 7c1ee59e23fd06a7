/*
 * Menu action labelled for JRE bundle creation; invoking it only hands control to the main
 * window's startup dialog, and no bundle logic lives in this class.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CreateJreBundleAction extends ActionTarget {
    private MainWindow frame;

    public CreateJreBundleAction(MainWindow frame) {
        this.frame = frame;
        putValue(Action.NAME, "Create a JRE Bundle");
        // Uses the shared blank icon rather than loading an image file.
        putValue(Action.SMALL_ICON, Install4jGui.BLANK_ICON);
        putValue(Action.SHORT_DESCRIPTION, "Create a JRE bundle from an existing JRE");
    }

    public void actionPerformed(ActionEvent e) {
        frame.showStartupDialog();
    }
}
