package com.common.swing.fields;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Puts a text field into the component that edits it (for example beside a button that inserts
 * variables); without decoration the field stands alone.
 */
public interface FieldDecorator {

    default JComponent createFieldComponent(JTextField field) {
        return field;
    }

    default JComponent createTextFieldComponent(JTextField field) {
        return createFieldComponent(field);
    }
}
