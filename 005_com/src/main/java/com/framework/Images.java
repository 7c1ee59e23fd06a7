package com.framework;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The framework's own images, looked up in the images folder beside this class. A missing image
 * gives a blank icon of 16x16 pixels.
 */
public class Images {
    public static final ImageIcon BLANK_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    public static final Icon DEFAULT_ICON = loadIcon("default_16.png");

    public static ImageIcon loadIcon(String path) {
        URL url = Images.class.getResource("images/" + path);
        if (url == null) {
            return new ImageIcon(BLANK_ICON.getImage(), path);
        }
        return new ImageIcon(url, path);
    }
}
