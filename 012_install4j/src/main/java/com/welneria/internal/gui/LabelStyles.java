package com.welneria.internal.gui;

import java.awt.Color;

/**
 * Colors of parts of styled labels.
 */
public class LabelStyles {
    /**
     * Gray, for text that adds to the main text.
     */
    public static final Color SECONDARY = Color.GRAY;
}
