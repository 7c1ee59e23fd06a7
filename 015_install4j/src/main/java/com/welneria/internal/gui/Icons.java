package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Small icons drawn by the program.
 */
public class Icons {
    /**
     * A downward arrow for buttons that open a menu.
     */
    public static final Icon MENU = new Icon() {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c.isEnabled() ? c.getForeground() : c.getBackground().darker());
            g.fillPolygon(new int[] {x + 1, x + 8, x + 4}, new int[] {y + 3, y + 3, y + 7}, 3);
        }

        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 10;
        }
    };
}
