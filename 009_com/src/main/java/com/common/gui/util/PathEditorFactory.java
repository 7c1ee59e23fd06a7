package com.common.gui.util;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Wraps the text field of a path editor, e.g. with a button that inserts variables.
 */
public interface PathEditorFactory {

    JComponent createPathEditor(JTextField textField);
}
