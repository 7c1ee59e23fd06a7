package com.install4j.gui.views.files2;

import com.install4j.gui.views.DistributionView;

import javax.swing.JFileChooser;

/**
 * File chooser for entries that go into the distribution tree of the Files section. It is reused,
 * so callers reset its filter and selection mode before each use.
 */
public class FileChooser extends JFileChooser {
    private DistributionView view;

    public FileChooser(DistributionView view) {
        this.view = view;
    }

    public void setDirectoriesOnly(boolean directoriesOnly) {
        setFileSelectionMode(directoriesOnly ? DIRECTORIES_ONLY : FILES_AND_DIRECTORIES);
    }
}
