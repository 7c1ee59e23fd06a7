package com.ui.widgets.text;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that accepts only digits.
 */
public class IntegerTextField extends JTextField {

    public IntegerTextField(int columns) {
        super(columns);
        setDocument(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str == null) {
                    return;
                }
                for (int i = 0; i < str.length(); i++) {
                    if (!Character.isDigit(str.charAt(i))) {
                        return;
                    }
                }
                super.insertString(offs, str, a);
            }
        });
    }

    /** The number entered; the default when the field is empty. */
    public int getValue(int defaultValue) {
        String text = getText().trim();
        if (text.length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getValue() {
        return getValue(0);
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }
}
