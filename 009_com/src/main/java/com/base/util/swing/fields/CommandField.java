package com.base.util.swing.fields;

import java.awt.Font;

import javax.swing.JTextField;

/**
 * A text field for a command line, shown in a fixed-width font so that quotes and spaces can be
 * told apart.
 */
public class CommandField extends JTextField {

    public CommandField() {
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
    }
}
