package com.welneria.framework.gui;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * A main window of the program. It opens at the place where the last window with the same frame
 * id was closed, or cascaded below the windows opened before.
 */
public abstract class BaseFrame extends CustomFrame {

    private static final Map<String, Rectangle> closedBounds = new HashMap<String, Rectangle>();
    private static BaseFrame fallbackFrame;

    protected BaseFrame() {
    }

    /**
     * Sets up the window: closing disposes it, and while it is active it is the owner of dialogs
     * that are opened without one.
     */
    protected void initializeFrame() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                CustomDialog.setLastOwnerFrame(BaseFrame.this);
            }
        });
    }

    /**
     * The width of a new window, or -1 for the packed width.
     */
    protected abstract int getDefaultWidth();

    /**
     * The height of a new window, or -1 for the packed height.
     */
    protected abstract int getDefaultHeight();

    /**
     * The key under which the bounds of closed windows are remembered.
     */
    protected String getFrameId() {
        return getClass().getName();
    }

    protected int getFrameWidth() {
        return getDefaultWidth();
    }

    protected int getFrameHeight() {
        return getDefaultHeight();
    }

    /**
     * The bounds of the last closed window with this frame id if this one may replace it, else new
     * cascaded bounds of the default size.
     */
    protected Rectangle getInitialBounds(boolean mightBeReopened) {
        synchronized (closedBounds) {
            Rectangle bounds = closedBounds.get(getFrameId());
            if (mightBeReopened && bounds != null) {
                return new Rectangle(bounds);
            }
        }
        return getNewFrameBounds(false);
    }

    public void dispose() {
        if (isDisplayable() && getWidth() > 0) {
            synchronized (closedBounds) {
                closedBounds.put(getFrameId(), getBounds());
            }
        }
        super.dispose();
    }

    /**
     * An invisible frame that serves as the owner of dialogs while no window is open.
     */
    public static synchronized BaseFrame getFallbackFrame() {
        if (fallbackFrame == null) {
            fallbackFrame = new BaseFrame() {
                protected int getDefaultWidth() {
                    return 0;
                }

                protected int getDefaultHeight() {
                    return 0;
                }
            };
            fallbackFrame.setUndecorated(true);
        }
        return fallbackFrame;
    }
}
