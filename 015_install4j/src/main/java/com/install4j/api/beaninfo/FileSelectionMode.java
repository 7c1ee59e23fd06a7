package com.install4j.api.beaninfo;

/**
 * What a file property editor lets the user choose.
 */
public enum FileSelectionMode {
    FILES_ONLY,
    FILES_AND_DIRECTORIES,
    DIRECTORIES_ONLY;

    /**
     * The JFileChooser file selection mode of this mode.
     */
    public int getJFileChooserMode() {
        if (this == DIRECTORIES_ONLY) {
            return javax.swing.JFileChooser.DIRECTORIES_ONLY;
        }
        return this == FILES_ONLY ? javax.swing.JFileChooser.FILES_ONLY : javax.swing.JFileChooser.FILES_AND_DIRECTORIES;
    }
}
