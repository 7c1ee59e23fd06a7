package com.toolkit.common.swing.text;

import javax.swing.JTextField;

/**
 * A text field of a form row.
 */
@SuppressWarnings("serial")
public class FormTextField extends JTextField {

    public FormTextField() {
        super(30);
    }
}
