package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Makes the disabled form of icons: the icon painted once and greyed out.
 */
public class IconDisabler {
    private IconDisabler() {
    }

    /**
     * @param brighter true for the lighter grey used on light backgrounds
     */
    public static Icon disabledIcon(Icon icon, Component component, boolean brighter) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        icon.paintIcon(component, g, 0, 0);
        g.dispose();
        Image gray = GrayFilter.createDisabledImage(image);
        if (!brighter) {
            gray = java.awt.Toolkit.getDefaultToolkit().createImage(new java.awt.image.FilteredImageSource(gray.getSource(), new GrayFilter(false, 30)));
        }
        return new ImageIcon(gray);
    }
}
