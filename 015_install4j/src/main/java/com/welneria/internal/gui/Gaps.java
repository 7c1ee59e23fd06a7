package com.welneria.internal.gui;

/**
 * Horizontal gaps of nested rows in forms, in pixels.
 */
public class Gaps {
    public static final int INDENT = 20;
    public static final int NESTED_INDENT = 20;
}
