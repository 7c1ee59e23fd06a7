package com.shared.gui.swing;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Swing helpers.
 */
public class SwingHelper {

    private SwingHelper() {
    }

    /**
     * The key stroke in parentheses, e.g. " (Alt+V)", to be appended to a tool tip; empty for no
     * key stroke.
     */
    public static String getKeyStrokeText(KeyStroke keyStroke) {
        if (keyStroke == null) {
            return "";
        }
        String modifiers = KeyEvent.getModifiersExText(keyStroke.getModifiers());
        String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
        return " (" + (modifiers.length() > 0 ? modifiers + "+" : "") + key + ")";
    }
}
