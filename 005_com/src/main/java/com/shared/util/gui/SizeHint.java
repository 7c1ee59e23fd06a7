package com.shared.util.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An empty icon that only takes up room, so that buttons and menu items without an icon line up
 * with those that have one.
 */
public class SizeHint implements Icon {

    private final int width;
    private final int height;

    public SizeHint(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
