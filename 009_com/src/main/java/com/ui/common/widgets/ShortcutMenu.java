package com.ui.common.widgets;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.JMenu;

/**
 * Menu of the menu bar. SHORTCUT_MASK is the platform's menu shortcut modifier (Ctrl, or
 * Command on the Mac).
 */
public class ShortcutMenu extends JMenu {

    public static final int SHORTCUT_MASK = shortcutMask();

    public ShortcutMenu(String name) {
        super(name);
        if (name != null && name.length() > 0) {
            setMnemonic(Character.toUpperCase(name.charAt(0)));
        }
    }

    private static int shortcutMask() {
        if (GraphicsEnvironment.isHeadless()) {
            return InputEvent.CTRL_MASK;
        }
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    }
}
