package com.ui.swing.widgets.editors;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Borderless text field that edits a table cell.
 */
public class TextEditorComponent extends JTextField {

    public TextEditorComponent() {
        setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
    }
}
