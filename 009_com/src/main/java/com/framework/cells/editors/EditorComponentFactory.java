package com.framework.cells.editors;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Creates the component that edits a text field's value, e.g. the field with a variable button.
 */
public interface EditorComponentFactory {

    JComponent createEditorComponent(JTextField textField);
}
