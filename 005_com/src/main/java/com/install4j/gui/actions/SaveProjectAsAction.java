/*
 * Action that asks the main window to save the project under a new name via saveProjectAs(true);
 * unlike SaveProjectAction, it listens to nothing and stays enabled.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class SaveProjectAsAction  extends ActionTarget {

    /**
     * Both icons are the shared blank icon, so the entry shows no image at either size.
     */
    private static final Icon SMALL_ICON = Install4jGui.BLANK_ICON;
    private static final Icon LARGE_ICON = Install4jGui.BLANK_ICON;

    private MainWindow frame;

    public SaveProjectAsAction(MainWindow frame) {
        this.frame = frame;
        putValue(Action.NAME, "Save Project As");
        putValue(Action.SHORT_DESCRIPTION, "Save the current project to disk under a different name");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue("largeIcon", LARGE_ICON);
    }

    public void actionPerformed(ActionEvent e) {
        frame.saveProjectAs(true);
    }
}
