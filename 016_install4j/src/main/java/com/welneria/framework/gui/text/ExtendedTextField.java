package com.welneria.framework.gui.text;

import javax.swing.JTextField;

/**
 * The text field of the program's forms.
 */
public class ExtendedTextField extends JTextField {

    public ExtendedTextField() {
        super();
    }

    public ExtendedTextField(int columns) {
        super(columns);
    }

    public ExtendedTextField(String text) {
        super(text);
    }
}
