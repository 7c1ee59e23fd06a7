package com.welneria.internal.gui.text;

import javax.swing.JTextField;

/**
 * Text field of the forms, with a default width of 20 columns.
 */
public class CustomTextField extends JTextField {
    public CustomTextField() {
        super(20);
    }
}
