package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Shows the rectangle (x, y, width, height) of another icon.
 */
public class CroppedIcon implements Icon {

    private final Icon icon;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public CroppedIcon(Icon icon, int x, int y, int width, int height) {
        this.icon = icon;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void paintIcon(Component c, Graphics g, int px, int py) {
        Graphics2D g2 = (Graphics2D) g.create(px, py, width, height);
        try {
            icon.paintIcon(c, g2, -x, -y);
        } finally {
            g2.dispose();
        }
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
