package com.ui.swing.widgets;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field for a number (such as a Unix mode) of at most the given number of digits, each
 * between the lowest and highest character ('0' and '7' unless set otherwise).
 */
public class OctalTextField extends JTextField {

    private char lowestChar = '0';
    private char highestChar = '7';

    public OctalTextField(final int digits) {
        super(digits + 1);
        setDocument(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str == null || getLength() + str.length() > digits) {
                    return;
                }
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) < lowestChar || str.charAt(i) > highestChar) {
                        return;
                    }
                }
                super.insertString(offs, str, a);
            }
        });
    }

    public void setLowestChar(char lowestChar) {
        this.lowestChar = lowestChar;
    }

    public void setHighestChar(char highestChar) {
        this.highestChar = highestChar;
    }

    /** The octal value; -1 when the field is empty. */
    public int getValue() {
        String text = getText().trim();
        return text.length() == 0 ? -1 : Integer.parseInt(text, 8);
    }

    public void setValue(int value) {
        setText(value < 0 ? "" : Integer.toOctalString(value));
    }
}
