package com.framework.core.swing.text;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * A text field that selects its text when it gains the focus from the keyboard.
 */
public class DefaultTextField extends JTextField {

    public DefaultTextField() {
        this("", 0);
    }

    public DefaultTextField(int columns) {
        this("", columns);
    }

    public DefaultTextField(String text) {
        this(text, 0);
    }

    public DefaultTextField(String text, int columns) {
        super(text, columns);
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (!e.isTemporary() && e.getOppositeComponent() != null) {
                    selectAll();
                }
            }
        });
    }
}
