package com.welneria.framework.gui;

import javax.swing.*;
import java.io.File;

/**
 * The file chooser of the application: a JFileChooser that starts in the user's home directory
 * when the given directory does not exist.
 */
public class CustomFileChooser extends JFileChooser {

    public CustomFileChooser() {
        super();
    }

    public CustomFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    public void setCurrentDirectory(File dir) {
        // The stored directory may have been deleted since; walk up to the next one that exists.
        while (dir != null && !dir.isDirectory()) {
            dir = dir.getParentFile();
        }
        super.setCurrentDirectory(dir);
    }
}
