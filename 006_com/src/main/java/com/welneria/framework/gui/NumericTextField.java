package com.welneria.framework.gui;

import javax.swing.*;
import javax.swing.text.*;
import java.awt.*;

/**
 * A text field into which only digits can be typed. The accepted digit range can be narrowed
 * (e.g. '0' to '7' for unix modes), and dots and underscores can be allowed for version numbers.
 * Text set by the program through setText is taken as it is.
 */
public class NumericTextField extends JTextField {

    private char rangeStart = '0';
    private char rangeEnd = '9';
    private boolean dotAllowed;
    private boolean underscoreAllowed;
    private boolean settingText;

    public NumericTextField() {
        this(0);
    }

    public NumericTextField(int columns) {
        super(columns);
    }

    protected Document createDefaultModel() {
        return new NumericDocument();
    }

    public void setText(String text) {
        settingText = true;
        try {
            super.setText(text);
        } finally {
            settingText = false;
        }
    }

    public void setRangeStart(char rangeStart) {
        this.rangeStart = rangeStart;
    }

    public void setRangeEnd(char rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setDotAllowed(boolean dotAllowed) {
        this.dotAllowed = dotAllowed;
    }

    public void setUnderscoreAllowed(boolean underscoreAllowed) {
        this.underscoreAllowed = underscoreAllowed;
    }

    protected boolean isAllowed(char c) {
        return (c >= rangeStart && c <= rangeEnd) || (dotAllowed && c == '.') || (underscoreAllowed && c == '_');
    }

    private class NumericDocument extends PlainDocument {
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            if (!settingText) {
                for (int i = 0; i < str.length(); i++) {
                    if (!isAllowed(str.charAt(i))) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                }
            }
            super.insertString(offs, str, a);
        }
    }
}
