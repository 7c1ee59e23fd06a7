package com.common.gui.base.icons;

import com.framework.GuiApplication;

import javax.swing.Icon;

/**
 * The icon of undo actions.
 */
public class UndoIcons {
    public static final Icon undoIcon = GuiApplication.loadIcon("undo_16.png");

    private UndoIcons() {
    }
}
