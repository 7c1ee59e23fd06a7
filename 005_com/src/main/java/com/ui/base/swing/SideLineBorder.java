package com.ui.base.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Solid lines of the given thickness on the chosen sides (top, left, bottom, right) only.
 */
public class SideLineBorder extends AbstractBorder {

    private Color color;
    private int thickness;
    private boolean top, left, bottom, right;

    public SideLineBorder(Color color, int thickness, boolean top, boolean left, boolean bottom, boolean right) {
        this.color = color;
        this.thickness = thickness;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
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
        g.setColor(old);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(top ? thickness : 0, left ? thickness : 0, bottom ? thickness : 0, right ? thickness : 0);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.top = top ? thickness : 0;
        insets.left = left ? thickness : 0;
        insets.bottom = bottom ? thickness : 0;
        insets.right = right ? thickness : 0;
        return insets;
    }
}
