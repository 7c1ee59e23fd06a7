package com.welneria.internal.gui;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

/**
 * Window helpers.
 */
public class GuiUtil {

    /**
     * The frame of the active window, or the first visible frame, or null.
     */
    public static Frame getActiveFrame() {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        while (window != null && !(window instanceof Frame)) {
            window = window.getOwner();
        }
        if (window != null) {
            return (Frame)window;
        }
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                return frame;
            }
        }
        return null;
    }
}
