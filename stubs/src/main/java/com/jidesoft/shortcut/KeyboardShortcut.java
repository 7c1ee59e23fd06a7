// Stand-in for the JIDE commercial shortcut package's KeyboardShortcut: a sequence of key strokes.
package com.jidesoft.shortcut;

import java.util.Arrays;

import javax.swing.KeyStroke;

public class KeyboardShortcut extends Shortcut {

    private final KeyStroke[] keyStrokes;

    public KeyboardShortcut(KeyStroke... keyStrokes) {
        this.keyStrokes = keyStrokes.clone();
    }

    public KeyStroke[] getKeyStrokes() {
        return keyStrokes.clone();
    }

    /** Parses what toPersistentString wrote; null when a key stroke can't be read. */
    public static KeyboardShortcut parse(String text) {
        String[] parts = text.split(",");
        KeyStroke[] strokes = new KeyStroke[parts.length];
        for (int i = 0; i < parts.length; i++) {
            strokes[i] = KeyStroke.getKeyStroke(parts[i].trim());
            if (strokes[i] == null) {
                return null;
            }
        }
        return new KeyboardShortcut(strokes);
    }

    public String toPersistentString() {
        StringBuilder builder = new StringBuilder();
        for (KeyStroke stroke : keyStrokes) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(stroke.toString());
        }
        return builder.toString();
    }

    public boolean equals(Object o) {
        return o instanceof KeyboardShortcut && Arrays.equals(keyStrokes, ((KeyboardShortcut) o).keyStrokes);
    }

    public int hashCode() {
        return Arrays.hashCode(keyStrokes);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (KeyStroke stroke : keyStrokes) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            String modifiers = java.awt.event.InputEvent.getModifiersExText(stroke.getModifiers());
            String key = java.awt.event.KeyEvent.getKeyText(stroke.getKeyCode());
            builder.append(modifiers.length() > 0 ? modifiers + "+" + key : key);
        }
        return builder.toString();
    }
}
