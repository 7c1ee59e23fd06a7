package com.welneria.internal.gui;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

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

    /**
     * Runs the callable on the event dispatch thread, waiting for its result when called from another thread.
     */
    public static <T> T invokeOnEDT(Callable<T> callable) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = callable.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        @SuppressWarnings("unchecked") T value = (T)result[0];
        return value;
    }
}
