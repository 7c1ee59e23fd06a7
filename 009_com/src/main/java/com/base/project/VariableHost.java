package com.base.project;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A window that offers compiler variables for its text fields.
 */
public interface VariableHost {

    /**
     * The field together with a button that inserts a compiler variable into it.
     */
    JComponent createVariableButton(JTextField textField);
}
