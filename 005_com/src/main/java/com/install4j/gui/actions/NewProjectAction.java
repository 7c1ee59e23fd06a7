/*
 * Action bound to shortcut modifier plus N that replaces the main window's project with a new one,
 * but only after the user agrees to drop unsaved changes.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class NewProjectAction extends ActionTarget {

    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyMasks.SHORTCUT_MASK);
    private static final Icon smallIcon = Install4jGui.loadIcon("new_small.png");
    private static final Icon toolbarIcon = Install4jGui.loadIcon("new_tb.png");

    private MainWindow frame;

    public NewProjectAction(MainWindow frame) {
        this.frame = frame;
        putValue(NAME, "New Project");
        putValue(SHORT_DESCRIPTION, "Create a new project");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", toolbarIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
    }

    public void actionPerformed(ActionEvent e) {
        // A declined confirmation returns before any project is created, so the current one is
        // left untouched.
        if (!frame.confirmDiscardChanges()) {
            return;
        }
        // The new project comes from Project.loadProject called with null. If that call or a later
        // step throws, the remaining steps are skipped and the exception is only printed to
        // standard error, without a message to the user.
        try {
            Project project = Project.loadProject(null);
            frame.setProject(project);
            frame.updateTitle();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }
}
