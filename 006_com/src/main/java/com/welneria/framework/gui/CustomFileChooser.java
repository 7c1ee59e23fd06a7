package com.welneria.framework.gui;

import javax.swing.*;
import java.io.File;

/**
 * The file chooser of the application dialogs.
 */
public class CustomFileChooser extends JFileChooser {

    public CustomFileChooser() {
        super();
    }

    public CustomFileChooser(File currentDirectory) {
        super(currentDirectory);
    }
}
