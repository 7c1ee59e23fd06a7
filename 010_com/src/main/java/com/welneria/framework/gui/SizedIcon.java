/*
 * Icon that only reserves space. It paints nothing and reports a width and height that can change
 * after creation. The setters notify no one, so a change takes effect only when the component
 * using the icon is laid out again.
 */
package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SizedIcon implements Icon {
    private int width, height;

    public SizedIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
    
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }
}
