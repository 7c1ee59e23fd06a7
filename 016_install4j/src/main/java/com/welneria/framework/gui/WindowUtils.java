package com.welneria.framework.gui;

import java.awt.Frame;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Window helpers: the active window, window icons and calls on the event thread.
 */
public class WindowUtils {

    private WindowUtils() {
    }

    /**
     * The focused window, else the last visible frame; null if no window is shown.
     */
    public static Window getActiveWindow() {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (window != null) {
            return window;
        }
        Frame[] frames = Frame.getFrames();
        for (int i = frames.length - 1; i >= 0; i--) {
            if (frames[i].isVisible()) {
                return frames[i];
            }
        }
        return null;
    }

    public static void setIcons(List<? extends Image> icons, Window window) {
        window.setIconImages(new ArrayList<Image>(icons));
    }

    /**
     * Calls the callable on the event thread and waits for its result. An exception of the callable
     * is thrown on.
     */
    public static <T> T callOnEventThread(final Callable<T> callable) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return callable.call();
        }
        final Object[] result = new Object[1];
        final Exception[] exception = new Exception[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        result[0] = callable.call();
                    } catch (Exception e) {
                        exception[0] = e;
                    }
                }
            });
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw (Exception) cause;
        }
        if (exception[0] != null) {
            throw exception[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
