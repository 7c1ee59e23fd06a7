/*
 * Caps a text component's document at maxLength characters. Any edit that would exceed the cap is
 * rejected whole with a beep, not truncated. limitLength installs the filter and requires the
 * component's document to be an AbstractDocument.
 */
package com.welneria.framework.gui;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

public class MaxLengthFilter extends DocumentFilter {
    private int maxLength;

    public static void limitLength(JTextComponent comp, int maxLength) {
        AbstractDocument doc = (AbstractDocument) comp.getDocument();
        doc.setDocumentFilter(new MaxLengthFilter(maxLength));
    }

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String string,
            AttributeSet attr) throws BadLocationException {

        // Checks the whole insert. With a maximum of 10 and 8 characters present, pasting 3 beeps
        // and inserts nothing, even though 2 would fit.
        if ((fb.getDocument().getLength() + string.length()) <= maxLength) {
            super.insertString(fb, offset, string, attr);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String string,
            AttributeSet attr) throws BadLocationException {

        int added = (string == null) ? 0 : string.length();
        // Counts the net change. Replacing 2 of 10 characters with 3 gives 11, which fails for a
        // maximum of 10. A null replacement counts as a pure deletion.
        if ((fb.getDocument().getLength() + added - length) <= maxLength) {
            super.replace(fb, offset, length, string, attr);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

}
