package com.shared.base.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * The icon in the header of an installer wizard where no image of its own is set: a box of the
 * given size with a soft gradient and a frame.
 */
public class WizardHeaderIcon implements Icon {
    private final int width;
    private final int height;

    public WizardHeaderIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            g2.setPaint(new GradientPaint(x, y, new Color(0xE8EEF7), x + width, y + height, new Color(0xB9C9E3)));
            g2.fillRect(x, y, width, height);
            g2.setColor(new Color(0x7F93B5));
            g2.drawRect(x, y, width - 1, height - 1);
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
