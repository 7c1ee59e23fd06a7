package com.welneria.framework.gui;

import javax.swing.*;
import java.awt.*;

/**
 * An icon of a fixed size that paints nothing, used to indent labels.
 */
public class EmptyIcon implements Icon {

    private int width;
    private int height;

    public EmptyIcon(int width, int height) {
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
