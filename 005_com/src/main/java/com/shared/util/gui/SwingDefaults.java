package com.shared.util.gui;

import javax.swing.UIManager;

/**
 * Puts the program's Swing defaults into the UI manager. The settings are key/value pairs in one
 * array: key, value, key, value, ...
 */
public class SwingDefaults {

    private SwingDefaults() {
    }

    /** The defaults that every look and feel gets, set before the look and feel is installed. */
    public static void applyMainSettings(Object[] keyValues) {
        apply(keyValues);
    }

    /** Additional defaults; a key that is already set keeps its value. */
    public static void applyExtraSettings(Object[] keyValues) {
        if (keyValues == null) {
            return;
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (UIManager.get(keyValues[i]) == null) {
                UIManager.put(keyValues[i], keyValues[i + 1]);
            }
        }
    }

    private static void apply(Object[] keyValues) {
        if (keyValues == null) {
            return;
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            UIManager.put(keyValues[i], keyValues[i + 1]);
        }
    }
}
