package com.ui.widgets.text;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that accepts only digits; a minus sign only at the start of a whole number set at once,
 * as setValue sets a negative one.
 */
public class IntegerTextField extends JTextField {

    public IntegerTextField(int columns) {
        super(columns);
        setDocument(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str == null || offs == 0 && getLength() > 0 && getText(0, 1).equals("-")) {
                    return;
                }
                boolean negative = offs == 0 && getLength() == 0 && str.length() > 1 && str.charAt(0) == '-';
                for (int i = negative ? 1 : 0; i < str.length(); i++) {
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
