package com.common.gui.resources;

/**
 * File name extensions offered by the program's file choosers.
 */
public class GuiConstants {

    /** Windows icon files. */
    public static final String[] ICON_EXTENSIONS = {"ico"};

    private GuiConstants() {
    }
}
