/*
 * Save action whose enabled state follows the project's modified flag. It starts disabled,
 * registers itself with the main window as a project listener, and each project event switches it
 * on or off. Invoking it asks the main window to save the current project.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.framework.project.ProjectEvent;
import com.framework.project.ProjectListener;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SaveProjectAction  extends ActionTarget implements ProjectListener {
    private static final KeyStroke SAVE_ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyMasks.SHORTCUT_MASK);
    private static final Icon SMALL_ICON = Install4jGui.loadIcon("save_small.png");
    private static final Icon LARGE_ICON = Install4jGui.loadIcon("save_tb.png");
    private MainWindow frame;

    public SaveProjectAction(MainWindow frame) {
        this.frame = frame;
        putValue(Action.NAME, "Save Project");
        putValue(Action.SHORT_DESCRIPTION, "Save the current project to disk");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue("largeIcon", LARGE_ICON);
        putValue(Action.ACCELERATOR_KEY, SAVE_ACCELERATOR);
        // Stays disabled until the first project event reports a modification.
        setEnabled(false);
        frame.addProjectListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        frame.saveProject(true);
    }

    public void handleProjectEvent(ProjectEvent e) {
        // Works in both directions, so an event with isModified false disables the action again.
        setEnabled(e.isModified());
    }
}
