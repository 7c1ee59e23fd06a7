package com.welneria.internal.gui;

import java.awt.Rectangle;

/**
 * Shared values of the user interface.
 */
public class GuiConstants {
    /**
     * Scrolling a component to this rectangle shows its top left corner.
     */
    public static final Rectangle TOP_LEFT_RECTANGLE = new Rectangle(0, 0, 1, 1);
}
