package com.welneria.framework.gui;

import java.awt.Color;

/**
 * Colors with a meaning in the user interface.
 */
public enum UiColors {
    ERROR(new Color(255, 0, 0));

    private final Color color;

    UiColors(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
