package com.shared.util.gui;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An image icon that keeps the resource path it was loaded from as its name (and description).
 */
public class NamedImageIcon extends ImageIcon {

    private final String name;

    public NamedImageIcon(URL url, String name) {
        super(url, name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
