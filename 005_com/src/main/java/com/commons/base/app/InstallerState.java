package com.commons.base.app;

/**
 * The licence this running program holds; it is released (clear) when the program quits.
 */
public class InstallerState {
    private static String heldKey;

    private InstallerState() {
    }

    public static synchronized void hold(String key) {
        heldKey = key;
    }

    public static synchronized String getHeldKey() {
        return heldKey;
    }

    public static synchronized void clear() {
        heldKey = null;
    }
}
