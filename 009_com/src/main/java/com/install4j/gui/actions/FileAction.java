package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.gui.MainWindow;
import com.install4j.gui.ProjectFileFilter;
import com.ui.common.widgets.ProjectFileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;

/**
 * Opens a project file chosen in a file chooser. The chooser starts at getFile (a directory or a
 * file); the directory of the chosen file is handed to setFile before the project is opened.
 * Unsaved changes are offered for saving first.
 */
public abstract class FileAction extends BaseAction {

    private MainWindow mainFrame;

    protected FileAction(MainWindow mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, getName());
        putValue(SHORT_DESCRIPTION, getDescription());
        putValue(SMALL_ICON, getSmallIcon());
        putValue("largeIcon", getLargeIcon());
    }

    protected abstract String getName();

    protected abstract String getDescription();

    protected abstract Icon getSmallIcon();

    protected abstract Icon getLargeIcon();

    protected abstract File getFile();

    protected abstract void setFile(String directory);

    public void actionPerformed(ActionEvent e) {
        if (!mainFrame.confirmDiscardChanges()) {
            return;
        }
        JFileChooser fileChooser = new ProjectFileChooser();
        fileChooser.setFileFilter(new ProjectFileFilter());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(getName());
        File start = getFile();
        if (start != null && start.isDirectory()) {
            fileChooser.setCurrentDirectory(start);
        } else if (start != null) {
            fileChooser.setSelectedFile(start);
        }
        if (fileChooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            setFile(selectedFile.getAbsoluteFile().getParent());
            mainFrame.openProject(selectedFile.getPath());
        }
    }
}
