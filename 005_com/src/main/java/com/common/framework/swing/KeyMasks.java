package com.common.framework.swing;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * A menu of the menu bar, and the modifier masks of menu shortcuts on this platform (the
 * command key on Mac OS X, control elsewhere).
 */
public class KeyMasks extends JMenu {
    public static final int SHORTCUT_MASK = getShortcutMask();
    public static final int MENU_SHORTCUT_MASK = SHORTCUT_MASK;
    public static final int MENU = SHORTCUT_MASK;
    public static final int MENU_MASK = SHORTCUT_MASK;
    public static final KeyStroke ADD = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);

    public KeyMasks(String text) {
        super(text);
    }

    private static int getShortcutMask() {
        if (GraphicsEnvironment.isHeadless()) {
            return System.getProperty("os.name", "").startsWith("Mac") ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
        }
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    }

    /** The key that adds a new item (Insert). */
    public static final KeyStroke DEFAULT_KEY = ADD;
    public static final KeyStroke ADD_KEY_STROKE = ADD;
    public static final KeyStroke A = ADD;
    /** The modifier of menu shortcuts. */
    public static final int B = SHORTCUT_MASK;
}
