package com.core.gui.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import com.uikit.swing.widgets.ExtensionFileFilter;

/**
 * Browse buttons and modal file choosers that start in a given directory and offer a filter for
 * the given extensions.
 */
public class FileChooserUtil {

    private FileChooserUtil() {
    }

    /** The small "..." button placed after a path field. */
    public static JButton createBrowseButton() {
        JButton button = new JButton("...");
        button.setToolTipText("Browse");
        button.setMargin(new java.awt.Insets(0, 4, 0, 4));
        return button;
    }

    public static File chooseFile(Component parent, File directory, String title, String[] extensions, String description) {
        return showFileChooser(parent, directory, title, extensions, description, new JFileChooser(), JFileChooser.FILES_ONLY);
    }

    public static File chooseFile(Component parent, File directory, String title, String[] extensions, String description,
            JFileChooser fileChooser, int selectionMode) {
        return showFileChooser(parent, directory, title, extensions, description, fileChooser, selectionMode);
    }

    /** Like chooseFile; the chooser opens in the directory (or its parent when it is a file). */
    public static File chooseFileFromDirectory(Component parent, File directory, String title, String[] extensions, String description) {
        if (directory != null && directory.isFile()) {
            directory = directory.getParentFile();
        }
        return chooseFile(parent, directory, title, extensions, description);
    }

    /**
     * Shows the chooser; the chosen file, or null when the user cancelled. The selection mode is
     * one of JFileChooser's FILES_ONLY, DIRECTORIES_ONLY and FILES_AND_DIRECTORIES.
     */
    public static File showFileChooser(Component parent, File directory, String title, String[] extensions, String description,
            JFileChooser fileChooser, int selectionMode) {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
        }
        fileChooser.setDialogTitle(title);
        fileChooser.setFileSelectionMode(selectionMode);
        fileChooser.resetChoosableFileFilters();
        if (extensions != null && extensions.length > 0 && selectionMode != JFileChooser.DIRECTORIES_ONLY
                && !(extensions.length == 1 && extensions[0].equals("*"))) {
            ExtensionFileFilter filter = new ExtensionFileFilter(extensions, description);
            fileChooser.addChoosableFileFilter(filter);
            fileChooser.setFileFilter(filter);
        }
        if (directory != null) {
            fileChooser.setCurrentDirectory(directory);
        }
        if (fileChooser.showDialog(parent, "Select") == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }
        return null;
    }

    /**
     * A panel with the field, which takes the width, and the browse button on its right.
     */
    public static javax.swing.JPanel createBrowsePanel(java.awt.Component field, JButton browseButton) {
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout(4, 0));
        panel.add(field, java.awt.BorderLayout.CENTER);
        panel.add(browseButton, java.awt.BorderLayout.EAST);
        return panel;
    }
}
