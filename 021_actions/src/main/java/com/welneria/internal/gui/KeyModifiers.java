package com.welneria.internal.gui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

/**
 * Modifier masks for keyboard shortcuts.
 */
public class KeyModifiers {

    /**
     * The platform's menu shortcut modifier (Command on macOS, Ctrl elsewhere) as an extended
     * modifier mask for KeyStroke.getKeyStroke.
     */
    public static final int MENU_SHORTCUT_MASK = menuShortcutMask();

    private static int menuShortcutMask() {
        if (!GraphicsEnvironment.isHeadless()) {
            return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        }
        return System.getProperty("os.name", "").startsWith("Mac") ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
    }
}
