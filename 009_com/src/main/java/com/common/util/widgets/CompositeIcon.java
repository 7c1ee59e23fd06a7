package com.common.util.widgets;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * An icon made of several icons side by side, each centered vertically.
 */
public class CompositeIcon implements Icon {
    private final List<Icon> icons;

    public CompositeIcon(Icon... icons) {
        this.icons = new ArrayList<Icon>(Arrays.asList(icons));
    }

    public List<Icon> getIcons() {
        return icons;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int height = getIconHeight();
        for (Icon icon : icons) {
            icon.paintIcon(c, g, x, y + (height - icon.getIconHeight()) / 2);
            x += icon.getIconWidth();
        }
    }

    public int getIconWidth() {
        int width = 0;
        for (Icon icon : icons) {
            width += icon.getIconWidth();
        }
        return width;
    }

    public int getIconHeight() {
        int height = 0;
        for (Icon icon : icons) {
            height = Math.max(height, icon.getIconHeight());
        }
        return height;
    }
}
