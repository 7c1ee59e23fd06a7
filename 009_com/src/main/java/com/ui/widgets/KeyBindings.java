package com.ui.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Binds keys of a component to a button: the key sends the listener an action event whose source
 * is the button, as a click would, as long as the button is enabled. Also formats key strokes
 * for tool tips.
 */
public class KeyBindings {

    private KeyBindings() {
    }

    public static void register(int condition, final AbstractButton button, JComponent component,
            final ActionListener listener, int keyCode, int modifiers) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
        Object key = "keyBinding:" + keyStroke;
        component.getInputMap(condition).put(keyStroke, key);
        component.getActionMap().put(key, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (button == null || button.isEnabled()) {
                    Object source = button != null ? button : e.getSource();
                    listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED,
                            button != null ? button.getActionCommand() : e.getActionCommand(), e.getWhen(), e.getModifiers()));
                }
            }
        });
    }

    public static void registerKey(int condition, AbstractButton button, JComponent component,
            ActionListener listener, int keyCode, int modifiers) {
        register(condition, button, component, listener, keyCode, modifiers);
    }

    public static void bind(int condition, AbstractButton button, JComponent component,
            ActionListener listener, int keyCode, int modifiers) {
        register(condition, button, component, listener, keyCode, modifiers);
    }

    /**
     * Tool tip suffix such as " (Ctrl+X)"; empty for a null key stroke.
     */
    public static String formatKeyStroke(KeyStroke keyStroke) {
        if (keyStroke == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" (");
        String modifiers = KeyEvent.getKeyModifiersText(keyStroke.getModifiers());
        if (modifiers.length() > 0) {
            sb.append(modifiers).append('+');
        }
        if (keyStroke.getKeyCode() == KeyEvent.VK_UNDEFINED) {
            char c = keyStroke.getKeyChar();
            sb.append(c == ' ' ? "Space" : String.valueOf(c));
        } else {
            sb.append(KeyEvent.getKeyText(keyStroke.getKeyCode()));
        }
        return sb.append(')').toString();
    }

    public static String getKeyStrokeText(KeyStroke keyStroke) {
        return formatKeyStroke(keyStroke);
    }

    public static String getShortcutText(KeyStroke keyStroke) {
        return formatKeyStroke(keyStroke);
    }

    public static String describe(KeyStroke keyStroke) {
        return formatKeyStroke(keyStroke);
    }
}
