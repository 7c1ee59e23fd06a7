package com.welneria.framework.gui;

import javax.swing.*;
import java.awt.*;
import java.awt.event.*;

/**
 * Binds keystrokes to buttons: the key sends the listener the same action event that a click on the button would.
 */
public class KeyboardUtil {

    /** The platform's menu shortcut modifier (Ctrl, or Command on macOS). */
    public static final int SHORTCUT_MASK = GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_MASK : Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    private KeyboardUtil() {
    }

    /**
     * Registers keyCode/modifiers on component with the given JComponent condition
     * (e.g. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT). When pressed while the button is enabled,
     * the listener gets an ActionEvent whose source is the button.
     */
    public static void addAccelerator(int condition, final AbstractButton button, JComponent component,
                                      final ActionListener listener, int keyCode, int modifiers) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
        Object key = "accelerator:" + keyStroke + ":" + System.identityHashCode(button);
        component.getInputMap(condition).put(keyStroke, key);
        component.getActionMap().put(key, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (button.isEnabled() && button.isShowing()) {
                    listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand(), e.getWhen(), e.getModifiers()));
                }
            }
        });
    }

    /** Returns " (Ctrl+Del)" style text to append to a tool tip, or an empty string for no keystroke. */
    public static String getAcceleratorTextForTooltip(KeyStroke keyStroke) {
        if (keyStroke == null) {
            return "";
        }
        String modifiers = KeyEvent.getKeyModifiersText(keyStroke.getModifiers());
        String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
        return " (" + (modifiers.length() > 0 ? modifiers + "+" : "") + key + ")";
    }
}
