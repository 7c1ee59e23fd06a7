package com.welneria.framework.gui;

import javax.swing.border.AbstractBorder;
import java.awt.*;

/**
 * A line border that is drawn only on the chosen sides (top, left, bottom, right).
 */
public class PartialLineBorder extends AbstractBorder {

    private Color color;
    private int thickness;
    private boolean top;
    private boolean left;
    private boolean bottom;
    private boolean right;

    public PartialLineBorder(Color color, int thickness, boolean top, boolean left, boolean bottom, boolean right) {
        this.color = color;
        this.thickness = thickness;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        g.setColor(color);
        if (top) {
            g.fillRect(x, y, width, thickness);
        }
        if (left) {
            g.fillRect(x, y, thickness, height);
        }
        if (bottom) {
            g.fillRect(x, y + height - thickness, width, thickness);
        }
        if (right) {
            g.fillRect(x + width - thickness, y, thickness, height);
        }
        g.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.top = top ? thickness : 0;
        insets.left = left ? thickness : 0;
        insets.bottom = bottom ? thickness : 0;
        insets.right = right ? thickness : 0;
        return insets;
    }
}
