package com.common.gui.base.icons;

import com.framework.GuiApplication;

import javax.swing.Icon;

/**
 * The icon of redo actions.
 */
public class RedoIcons {
    public static final Icon redoIcon = GuiApplication.loadIcon("redo_16.png");

    private RedoIcons() {
    }
}
