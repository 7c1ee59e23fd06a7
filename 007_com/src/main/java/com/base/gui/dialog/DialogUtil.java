package com.base.gui.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Browse buttons and file choosers of the entry dialogs.
 */
public class DialogUtil {

    /**
     * A small button that opens a file chooser.
     */
    public static JButton createButton() {
        JButton button = new JButton("...");
        button.setToolTipText("Browse");
        return button;
    }

    /**
     * Let the user choose a file with one of the extensions; return it, or null if cancelled.
     *
     * @param chooser the chooser to use, or null for a new one
     */
    public static File chooseFile(Component parent, File directory, String title, String[] extensions, String description, JFileChooser chooser) {
        chooser = prepare(chooser, directory, title, JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Let the user choose a directory; return it, or null if cancelled.
     *
     * @param chooser the chooser to use, or null for a new one
     */
    public static File chooseDirectory(Component parent, File directory, String title, JFileChooser chooser) {
        chooser = prepare(chooser, directory, title, JFileChooser.DIRECTORIES_ONLY);
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private static JFileChooser prepare(JFileChooser chooser, File directory, String title, int mode) {
        if (chooser == null) {
            chooser = new JFileChooser();
        }
        chooser.setCurrentDirectory(directory);
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(mode);
        chooser.resetChoosableFileFilters();
        return chooser;
    }
}
