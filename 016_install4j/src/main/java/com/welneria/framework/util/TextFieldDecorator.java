package com.welneria.framework.util;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Wraps text fields into the component that is added to a form (for example with a button that
 * inserts variables).
 */
public interface TextFieldDecorator {

    JComponent createField(JTextField field);

    JComponent createField(JTextField field, boolean showAdditionalIcon);
}
