/*
 * Defines the save action, which is enabled only while the project has unsaved changes. It
 * registers itself as a project listener on the frame, and each ProjectEvent switches its enabled
 * state to match the modified flag.
 */
package com.install4j.gui.actions;

import com.framework.project.ProjectListener;
import com.framework.project.ProjectEvent;
import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class SaveProjectAction extends BaseAction implements ProjectListener {
    private static final Icon SAVE_SMALL_ICON =
            Dialogs.loadIcon("save_small.png");
    private static final Icon SAVE_LARGE_ICON =
            Dialogs.loadIcon("save_tb.png");

    private MainFrame mainFrame;

    public SaveProjectAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        
        putValue(NAME, "Save Project");
        putValue(SHORT_DESCRIPTION, "Save the current project to disk");
        putValue(SMALL_ICON, SAVE_SMALL_ICON);
        putValue("largeIcon", SAVE_LARGE_ICON);
        // It starts disabled so a fresh or unchanged project cannot be saved before the first
        // change event.
        setEnabled(false);
        // Registration happens last, after every key is set, so any change event finds the action
        // fully configured.
        mainFrame.addProjectListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        mainFrame.saveProject(true);
    }

    /**
     * For example, an edit sends isModified() true and enables Save; after a save, an event with
     * false disables it again.
     */
    public void onProjectChanged(ProjectEvent projectState) {
        setEnabled(projectState.isModified());
    }
}
