package com.util.common.gui;

import javax.swing.JFileChooser;

/**
 * What the GUI asks of the application.
 */
public interface ApplicationCallbacks {

    /**
     * A file chooser for the project directory or for other files; null while no window is open.
     */
    JFileChooser createFileChooser(boolean projectDirectory);
}
