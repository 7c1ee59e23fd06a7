package com.common.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import java.awt.Component;

/**
 * Keyboard shortcuts of components and their text in tool tips.
 */
public class Shortcuts {

    private Shortcuts() {
    }

    /**
     * " (Ctrl+X)" for a key stroke, "" for none, to be appended to a tool tip.
     */
    public static String getText(KeyStroke keyStroke) {
        if (keyStroke == null) {
            return "";
        }
        String modifiers = InputEvent.getModifiersExText(keyStroke.getModifiers());
        String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
        return " (" + (modifiers.length() > 0 ? modifiers + "+" : "") + key + ")";
    }

    public static String getKeyStrokeText(KeyStroke keyStroke) {
        return getText(keyStroke);
    }

    public static String format(KeyStroke keyStroke) {
        return getText(keyStroke);
    }

    /**
     * The key on the target component fires the listener with the button as source, as long as
     * the button is enabled.
     */
    public static void register(int condition, final AbstractButton button, JComponent target, final ActionListener listener, int keyCode, int modifiers) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
        String key = "shortcut." + keyStroke;
        target.getInputMap(condition).put(keyStroke, key);
        target.getActionMap().put(key, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (button == null || button.isEnabled()) {
                    listener.actionPerformed(new ActionEvent(button == null ? e.getSource() : button, ActionEvent.ACTION_PERFORMED,
                            button == null ? null : button.getActionCommand()));
                }
            }
        });
    }

    public static void bindKey(int condition, AbstractButton button, JComponent target, ActionListener listener, int keyCode, int modifiers) {
        register(condition, button, target, listener, keyCode, modifiers);
    }

    public static void registerShortcut(int condition, AbstractButton button, JComponent target, ActionListener listener, int keyCode, int modifiers) {
        register(condition, button, target, listener, keyCode, modifiers);
    }

    /**
     * The action's accelerator key on the component runs the action while it is enabled.
     */
    public static void bindAction(int condition, JComponent component, final Action action) {
        KeyStroke keyStroke = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
        if (keyStroke == null) {
            return;
        }
        Object key = action.getValue(Action.NAME) == null ? action : action.getValue(Action.NAME);
        component.getInputMap(condition).put(keyStroke, key);
        component.getActionMap().put(key, action);
    }

    public static String describe(KeyStroke keyStroke) {
        return getText(keyStroke);
    }

    public static String keyStrokeText(KeyStroke keyStroke) {
        return getText(keyStroke);
    }

    public static void registerAction(int condition, JComponent component, Action action) {
        bindAction(condition, component, action);
    }

    public static void register(int condition, JComponent component, Action action) {
        bindAction(condition, component, action);
    }

    /**
     * The key on the target component fires the listener with the source component as event
     * source, as long as the source is enabled.
     */
    public static void install(int condition, final Component source, JComponent target, final ActionListener listener, int keyCode, int modifiers) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
        String key = "shortcut." + keyStroke;
        target.getInputMap(condition).put(keyStroke, key);
        target.getActionMap().put(key, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (source.isEnabled()) {
                    listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, null));
                }
            }
        });
    }
}
