package com.ui.widgets.swing.text;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Text field that selects its whole text when it gains the focus from the keyboard.
 */
public class InputField extends JTextField {

    public InputField() {
        this(0);
    }

    public InputField(int columns) {
        super(columns);
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (!e.isTemporary()) {
                    selectAll();
                }
            }
        });
    }
}
