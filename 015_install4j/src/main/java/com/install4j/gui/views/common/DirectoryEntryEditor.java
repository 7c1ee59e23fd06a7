package com.install4j.gui.views.common;

import com.install4j.gui.Install4JFrame;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Chooses a directory for an entry of a directory list.
 */
public class DirectoryEntryEditor {
    private final Install4JFrame frame;

    public DirectoryEntryEditor(Install4JFrame frame) {
        this.frame = frame;
    }

    /**
     * Returns null when canceled.
     */
    public String chooseEntry(String value) {
        JFileChooser chooser = new JFileChooser(value.isEmpty() ? frame.getLastDirectory() : new File(value));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        frame.setLastDirectory(chooser.getSelectedFile());
        return chooser.getSelectedFile().getPath();
    }
}
