package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosers of the forms: a text field with a button beside it that opens a file dialog.
 */
public class FileChoosers {
    /**
     * Returns null when the dialog is canceled. Extensions are given with or without a dot;
     * null extensions allow every file.
     */
    public static File chooseFile(Component parent, File directory, String title, String[] extensions, String description) {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setDialogTitle(title);
        if (extensions != null) {
            String[] plain = new String[extensions.length];
            for (int i = 0; i < extensions.length; i++) {
                plain[i] = extensions[i].startsWith(".") ? extensions[i].substring(1) : extensions[i];
            }
            chooser.setFileFilter(new FileNameExtensionFilter(description, plain));
        }
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    public static JButton createChooserButton() {
        JButton button = new JButton("...");
        button.setToolTipText("Choose");
        return button;
    }

    public static JPanel createChooserPanel(JComponent field, JButton chooserButton) {
        JPanel panel = new JPanel(new BorderLayout(4, 0));
        panel.setOpaque(false);
        panel.add(field, BorderLayout.CENTER);
        panel.add(chooserButton, BorderLayout.EAST);
        return panel;
    }
}
