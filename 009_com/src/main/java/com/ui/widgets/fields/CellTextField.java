package com.ui.widgets.fields;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Borderless text field for editing table cells.
 */
public class CellTextField extends JTextField {

    public CellTextField() {
        setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
    }
}
