package com.welneria.framework.gui;

import javax.swing.JMenu;

/**
 * A menu of the main window's menu bar.
 */
public class BaseMenu extends JMenu {

    /**
     * The platform's menu shortcut modifier (Command on Mac OS X, Ctrl elsewhere).
     */
    public static final int SHORTCUT_MASK = KeyHelper.MENU_SHORTCUT_MASK;

    public BaseMenu(String text) {
        super(text);
    }
}
