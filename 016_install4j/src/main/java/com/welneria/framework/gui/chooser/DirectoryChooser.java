package com.welneria.framework.gui.chooser;

import javax.swing.JFileChooser;

/**
 * A {@link FileChooser} that chooses directories.
 */
public class DirectoryChooser extends FileChooser {

    protected DirectoryChooser() {
        getChooser().setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    public static DirectoryChooser create() {
        return new DirectoryChooser();
    }
}
