package com.welneria.framework.gui;

import com.welneria.framework.util.PlatformHandler;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Keyboard shortcuts: the platform's menu shortcut modifier, shortcut texts for tooltips and key
 * bindings.
 */
public class KeyHelper {

    /**
     * Command on Mac OS X, Ctrl elsewhere (also without a display).
     */
    @SuppressWarnings("deprecation")
    public static final int MENU_SHORTCUT_MASK = GraphicsEnvironment.isHeadless()
            ? (PlatformHandler.isMacOS() ? InputEvent.META_MASK : InputEvent.CTRL_MASK)
            : Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    private KeyHelper() {
    }

    /**
     * The key stroke as a tooltip suffix, e.g. " (Alt+Left)"; "" for none.
     */
    @SuppressWarnings("deprecation")
    public static String getKeyStrokeText(KeyStroke keyStroke) {
        if (keyStroke == null) {
            return "";
        }
        String modifiers = InputEvent.getModifiersExText(keyStroke.getModifiers() | toExtended(keyStroke.getModifiers()));
        String key = java.awt.event.KeyEvent.getKeyText(keyStroke.getKeyCode());
        return " (" + (modifiers.length() > 0 ? modifiers + "+" : "") + key + ")";
    }

    @SuppressWarnings("deprecation")
    private static int toExtended(int modifiers) {
        int ex = 0;
        if ((modifiers & InputEvent.SHIFT_MASK) != 0) ex |= InputEvent.SHIFT_DOWN_MASK;
        if ((modifiers & InputEvent.CTRL_MASK) != 0) ex |= InputEvent.CTRL_DOWN_MASK;
        if ((modifiers & InputEvent.META_MASK) != 0) ex |= InputEvent.META_DOWN_MASK;
        if ((modifiers & InputEvent.ALT_MASK) != 0) ex |= InputEvent.ALT_DOWN_MASK;
        if ((modifiers & InputEvent.ALT_GRAPH_MASK) != 0) ex |= InputEvent.ALT_GRAPH_DOWN_MASK;
        return ex;
    }

    /**
     * Binds the key stroke on the component to the listener for the given focus condition; the
     * listener runs only while the button is enabled.
     */
    public static void registerKeyAction(int condition, final AbstractButton button, JComponent component,
                                         final ActionListener listener, KeyStroke keyStroke) {
        String key = "keyAction." + keyStroke;
        component.getInputMap(condition).put(keyStroke, key);
        component.getActionMap().put(key, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (button == null || button.isEnabled()) {
                    listener.actionPerformed(e);
                }
            }
        });
    }
}
