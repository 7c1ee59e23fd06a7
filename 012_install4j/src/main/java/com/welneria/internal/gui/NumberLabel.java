package com.welneria.internal.gui;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A bold number such as "2." in front of a numbered section.
 */
public class NumberLabel extends JLabel {
    public NumberLabel(int number) {
        setFont(getFont().deriveFont(Font.BOLD));
        setNumber(number);
    }

    public void setNumber(int number) {
        setText(number + ".");
    }
}
