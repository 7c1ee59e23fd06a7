package com.commons.base.gui;

import javax.swing.JFileChooser;

/**
 * Hands out the file chooser of the main window, or null while there is none.
 */
public interface FileChooserProvider {

    JFileChooser getFileChooser(boolean open, String title);
}
