package com.app;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

/**
 * Window helpers of the application.
 */
public class WindowHelper {

    private WindowHelper() {
    }

    /**
     * The window that has the focus, or null.
     */
    public static Window getActiveWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
