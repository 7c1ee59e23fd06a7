package com.welneria.framework.gui;

import javax.swing.*;
import java.awt.*;

/**
 * A label whose text can be underlined.
 */
public class CustomLabel extends JLabel {

    private boolean underlined;

    public CustomLabel() {
        super();
    }

    public CustomLabel(String text) {
        super(text);
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setUnderlined(boolean underlined) {
        if (this.underlined != underlined) {
            this.underlined = underlined;
            repaint();
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        String text = getText();
        if (!underlined || text == null || text.length() == 0) {
            return;
        }
        FontMetrics fm = g.getFontMetrics(getFont());
        Insets insets = getInsets();
        int x = insets.left;
        Icon icon = getIcon();
        if (icon != null && getHorizontalTextPosition() != LEFT) {
            x += icon.getIconWidth() + getIconTextGap();
        }
        int textHeight = fm.getHeight();
        int available = getHeight() - insets.top - insets.bottom;
        int y = insets.top + (available - textHeight) / 2 + fm.getAscent() + 1;
        g.setColor(getForeground());
        g.drawLine(x, y, x + fm.stringWidth(text), y);
    }
}
