package com.ui.swing.widgets;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * A file chooser that opens in the folder of the last file approved in any extended chooser of
 * this session, unless the caller sets a folder.
 */
public class ExtendedFileChooser extends JFileChooser {

    private static File lastDirectory;

    public ExtendedFileChooser() {
        if (lastDirectory != null && lastDirectory.isDirectory()) {
            setCurrentDirectory(lastDirectory);
        }
    }

    public void approveSelection() {
        File selected = getSelectedFile();
        if (selected != null) {
            lastDirectory = selected.isDirectory() && getFileSelectionMode() != FILES_ONLY ? selected : selected.getParentFile();
        }
        super.approveSelection();
    }
}
