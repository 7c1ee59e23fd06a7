package com.install4j.gui.views.common.files;

import java.awt.LayoutManager;
import java.io.File;

import javax.swing.JPanel;

/**
 * A panel that edits a list of files.
 */
public abstract class FileEditor extends JPanel {
    protected FileEditor(LayoutManager layout) {
        super(layout);
    }

    public abstract void setFiles(File[] files);

    public abstract File[] getFiles();

    /**
     * Finishes an edit in progress.
     */
    public void stopEditing() {
    }

    /**
     * Whether the files can be taken; an invalid input is reported to the user.
     */
    public boolean validateInput() {
        return true;
    }
}
