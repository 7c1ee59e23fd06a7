package com.ui.common.widgets;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * File chooser for project files; in save dialogs it asks before an existing file is replaced.
 */
public class ProjectFileChooser extends JFileChooser {

    public ProjectFileChooser() {
    }

    /** A chooser that starts in the given directory (the user's home directory for null). */
    public ProjectFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    public void approveSelection() {
        File file = getSelectedFile();
        if (getDialogType() == SAVE_DIALOG && file != null && file.exists()) {
            int answer = JOptionPane.showConfirmDialog(this, "The file " + file.getName() + " already exists. Do you want to replace it?",
                    getDialogTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
        }
        super.approveSelection();
    }
}
