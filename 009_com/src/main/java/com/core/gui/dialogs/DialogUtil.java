package com.core.gui.dialogs;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import com.core.gui.util.FileChooserUtil;

/**
 * Browse buttons and directory choosers for dialogs.
 */
public class DialogUtil {

    private DialogUtil() {
    }

    public static JButton createBrowseButton() {
        return FileChooserUtil.createBrowseButton();
    }

    /** The chosen directory, or null when the user cancelled. */
    public static File chooseDirectory(Component parent, File directory, String title, JFileChooser fileChooser) {
        return FileChooserUtil.showFileChooser(parent, directory, title, null, null, fileChooser, JFileChooser.DIRECTORIES_ONLY);
    }
}
