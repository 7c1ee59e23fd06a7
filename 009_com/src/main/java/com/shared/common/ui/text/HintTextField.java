package com.shared.common.ui.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A text field that shows a hint in a lighter color while it is empty and has no focus.
 */
public class HintTextField extends JTextField {
    private final String hint;

    public HintTextField(String hint) {
        this.hint = hint;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getText().length() == 0 && !hasFocus() && hint.trim().length() > 0) {
            Insets insets = getInsets();
            Color color = UIManager.getColor("TextField.inactiveForeground");
            g.setColor(color == null ? Color.GRAY : color);
            g.setFont(getFont());
            g.drawString(hint, insets.left, insets.top + g.getFontMetrics().getAscent());
        }
    }
}
