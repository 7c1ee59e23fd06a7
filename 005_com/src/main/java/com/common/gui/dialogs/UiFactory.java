package com.common.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Small buttons beside text fields and the file choosers they open. A chooser starts in the
 * directory of the given file (or the directory itself); cancelling gives null.
 */
public class UiFactory {

    private UiFactory() {
    }

    public static JButton createButton() {
        JButton button = new JButton();
        configureButton(button);
        return button;
    }

    public static JButton createBrowseButton() {
        JButton button = new JButton("...");
        button.setToolTipText("Browse");
        configureButton(button);
        return button;
    }

    public static void configureButton(AbstractButton button) {
        button.setMargin(new Insets(1, 4, 1, 4));
        button.setFocusable(false);
    }

    /**
     * The component with the button at its right.
     */
    public static JPanel createComponentWithButton(JComponent component, JButton button) {
        JPanel panel = new JPanel(new BorderLayout(3, 0));
        panel.add(component, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        return panel;
    }

    public static JPanel createFieldWithButton(JComponent field, JButton button) {
        return createComponentWithButton(field, button);
    }

    public static JPanel attachToField(JComponent field, JButton button) {
        return createComponentWithButton(field, button);
    }

    public static File chooseFile(Component parent, File start, String title, String[] extensions, String description) {
        return chooseFile(parent, start, title, extensions, description, null);
    }

    /**
     * A file with one of the extensions (all files when there are none); the extra filter, if
     * given, is offered too.
     */
    public static File chooseFile(Component parent, File start, String title, String[] extensions, String description, FileFilter extraFilter) {
        JFileChooser chooser = createChooser(start, title);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (extensions != null && extensions.length > 0) {
            chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
        }
        if (extraFilter != null) {
            chooser.addChoosableFileFilter(extraFilter);
        }
        return show(parent, chooser);
    }

    public static File chooseDirectory(Component parent, File start, String title, FileFilter filter) {
        JFileChooser chooser = createChooser(start, title);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        return show(parent, chooser);
    }

    public static File showDirectoryChooser(Component parent, File start, String title) {
        return chooseDirectory(parent, start, title, null);
    }

    /**
     * Uses the given chooser (a new one when null) with the suffixes and the selection mode of
     * JFileChooser.
     */
    public static File showFileDialog(Component parent, File start, String title, String[] suffixes, String filterName, JFileChooser chooser, int selectionMode) {
        if (chooser == null) {
            chooser = createChooser(start, title);
        } else {
            chooser.setDialogTitle(title);
            chooser.resetChoosableFileFilters();
            if (start != null) {
                chooser.setCurrentDirectory(start.isDirectory() ? start : start.getParentFile());
            }
        }
        chooser.setFileSelectionMode(selectionMode);
        if (suffixes != null && suffixes.length > 0) {
            chooser.setFileFilter(new FileNameExtensionFilter(filterName, suffixes));
        }
        return show(parent, chooser);
    }

    /**
     * Like showFileDialog, with name patterns ("*.ico"; "*" for all files) in place of suffixes.
     */
    public static File showPatternFileChooser(Component parent, File start, String title, String[] patterns, String filterName, JFileChooser chooser, int selectionMode) {
        String[] suffixes = new String[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            if (patterns[i].equals("*")) {
                return showFileDialog(parent, start, title, null, filterName, chooser, selectionMode);
            }
            suffixes[i] = patterns[i].startsWith("*.") ? patterns[i].substring(2) : patterns[i];
        }
        return showFileDialog(parent, start, title, suffixes, filterName, chooser, selectionMode);
    }

    private static JFileChooser createChooser(File start, String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        if (start != null) {
            chooser.setCurrentDirectory(start.isDirectory() ? start : start.getParentFile());
        }
        return chooser;
    }

    private static File show(Component parent, JFileChooser chooser) {
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}
