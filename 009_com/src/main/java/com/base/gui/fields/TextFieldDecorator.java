package com.base.gui.fields;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Wraps a text field in the component that is shown for it (e.g. with a variable button).
 */
public interface TextFieldDecorator {

    JComponent decorate(JTextField textField);
}
