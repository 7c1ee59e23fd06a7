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
        Rectangle viewR = new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right,
                getHeight() - insets.top - insets.bottom);
        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();
        SwingUtilities.layoutCompoundLabel(this, fm, text, getIcon(), getVerticalAlignment(), getHorizontalAlignment(),
                getVerticalTextPosition(), getHorizontalTextPosition(), viewR, iconR, textR, getIconTextGap());
        int y = textR.y + fm.getAscent() + 1;
        g.setColor(getForeground());
        g.drawLine(textR.x, y, textR.x + textR.width, y);
    }
}
