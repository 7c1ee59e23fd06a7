package com.common.gui.components;

import javax.swing.JFrame;

/**
 * A top-level frame of the application that owns its dialogs.
 */
public class ApplicationFrame extends JFrame {

    public ApplicationFrame() {
    }

    public ApplicationFrame(String title) {
        super(title);
    }
}
