package com.welneria.framework.gui;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the framework's icons by file name from the images folder next to this class.
 */
public class AppIcons {

    /** An empty 16x16 icon for entries that have no icon of their own. */
    public static final Icon defaultIcon = new EmptyIcon(16, 16);

    private AppIcons() {
    }

    /**
     * The icon of the given file name; the empty default icon if there is no such file.
     */
    public static Icon load(String name) {
        URL url = AppIcons.class.getResource("images/" + name);
        return url == null ? defaultIcon : new ImageIcon(url);
    }
}
