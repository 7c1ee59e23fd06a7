package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.gui.MainFrame;
import com.install4j.gui.views.common.PropertyAware;
import com.jidesoft.grid.Property;

import java.awt.Window;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

/**
 * The files that a file property editor shows, the property it edits and where file choosers start:
 * the base directory of the project, else the directory of the first file.
 */
public class FileListModel extends DefaultListModel<File> {
    private final Window parentWindow;
    private final File baseDirectory;
    private final PropertyAware owner;
    private Property currentProperty;

    public FileListModel(Window parentWindow, File baseDirectory) {
        this.parentWindow = parentWindow;
        this.baseDirectory = baseDirectory;
        this.owner = null;
    }

    public FileListModel(MainFrame frame, PropertyAware owner) {
        this.parentWindow = frame;
        this.baseDirectory = frame == null || frame.getProject() == null ? null : frame.getProject().getBaseDirectory();
        this.owner = owner;
    }

    public Window getParentWindow() {
        return parentWindow;
    }

    public File getBaseDirectory() {
        return baseDirectory;
    }

    public PropertyAware getOwner() {
        return owner;
    }

    public Property getCurrentProperty() {
        return currentProperty;
    }

    public void setCurrentProperty(Property currentProperty) {
        this.currentProperty = currentProperty;
    }

    public void setProperty(Property property) {
        setCurrentProperty(property);
    }

    public void setFiles(File[] files) {
        clear();
        if (files != null) {
            for (File file : files) {
                addElement(file);
            }
        }
    }

    public File[] getFiles() {
        File[] files = new File[size()];
        copyInto(files);
        return files;
    }

    /**
     * A relative path is taken from the base directory.
     */
    public File resolve(File file) {
        if (file == null || file.isAbsolute() || baseDirectory == null) {
            return file;
        }
        return new File(baseDirectory, file.getPath());
    }

    /**
     * Lets the user choose a file; a file below the base directory is returned relative to it. Null
     * when the user cancelled.
     */
    public File chooseFile(File current, int selectionMode) {
        JFileChooser chooser = new JFileChooser(baseDirectory);
        chooser.setFileSelectionMode(selectionMode);
        if (current != null) {
            chooser.setSelectedFile(resolve(current));
        }
        if (chooser.showOpenDialog(parentWindow) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File selected = chooser.getSelectedFile();
        if (baseDirectory != null) {
            String base = baseDirectory.getAbsolutePath() + File.separator;
            if (selected.getAbsolutePath().startsWith(base)) {
                return new File(selected.getAbsolutePath().substring(base.length()));
            }
        }
        return selected;
    }
}
