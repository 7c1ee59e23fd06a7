package com.core.ui.field;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Wraps text fields into the component that is added to a form, with a control that inserts
 * variables into the field.
 */
public interface VariableFieldFactory {

    JComponent createVariableField(JTextField textField);

    /**
     * @param expand whether the control also shows the value of the variables in the field
     */
    JComponent createVariableFieldWithExpansion(JTextField textField, boolean expand);
}
