/*
 * Base for actions that open a project file. Subclasses supply the name, description, icons,
 * starting directory and a hook for the chosen directory, and actionPerformed runs the shared
 * flow. That flow asks the main window to confirm discarding changes, then shows a files-only
 * chooser filtered to project files. On approval it passes the parent directory to the subclass
 * and has the window open the chosen path.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.ui.common.widgets.ProjectFileChooser;
import com.install4j.gui.MainWindow;
import com.install4j.gui.ProjectFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;

public abstract class AbstractOpenProjectAction extends ActionTarget {

    private MainWindow frame;

    /**
     * The abstract getters are called while this constructor runs, before any subclass field is
     * assigned, so implementations must not depend on their own fields; the large icon is stored
     * only when one is returned.
     */
    protected AbstractOpenProjectAction(MainWindow frame) {
        this.frame = frame;
        putValue(NAME, getName());
        putValue(SHORT_DESCRIPTION, getDescription());
        putValue(SMALL_ICON, getSmallIcon());
        Icon largeIcon = getLargeIcon();
        if (largeIcon != null) {
            putValue("largeIcon", largeIcon);
        }
    }

    protected abstract Icon getLargeIcon();
    protected abstract Icon getSmallIcon();
    protected abstract String getDescription();
    protected abstract String getName();
    protected abstract File getInitialDirectory();
    protected abstract void onDirectorySelected(String selectedDir);

    public void actionPerformed(ActionEvent e) {
        if (!frame.confirmDiscardChanges()) {
            return;
        }

        JFileChooser openDialog = new ProjectFileChooser();

        openDialog.setCurrentDirectory(getInitialDirectory());

        openDialog.setFileFilter(new ProjectFileFilter());
        openDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
        openDialog.setDialogTitle("Open install4j project");
        int res = openDialog.showOpenDialog(frame);
        if (res == JFileChooser.APPROVE_OPTION) {
            File selectedFile = openDialog.getSelectedFile();
            onDirectorySelected(selectedFile.getParent());
            frame.openProject(selectedFile.getPath());
        }
    }

}
