/*
 * Swing frame base class that places new frames either centered or in a cascade across the usable
 * screen area, and brings the current modal CustomDialog forward when the frame is activated.
 * Cascade positions come from a NextFrameMemento that all frames share by default, so each
 * non-centered call to getNewFrameBounds moves the next position on. Each frame listens to
 * UIManager for look-and-feel switches until dispose. Dummy is a concrete frame of fixed size, and
 * ResolverFrame lets a plain Frame act as owner for CustomDialog constructors.
 */
package com.welneria.framework.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class CustomFrame extends JFrame implements
    PropertyChangeListener {
    //------------------------------------------
    // Static Members
    //------------------------------------------

    private static final int NEW_FRAME_X_OFFSET = 22;
    private static final int NEW_FRAME_Y_OFFSET = 22;
    private static NextFrameMemento defaultNextFrameMemento = new NextFrameMemento();

    /**
     * The active window, else the first visible frame, as parent for a dialog; null if none shows.
     */
    public static Window getCurrentParentWindow() {
        Window window = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (window != null) {
            return window;
        }
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                return frame;
            }
        }
        return null;
    }

    /**
     * Concrete frame with a fixed 600 x 400 size, for use where a CustomFrame instance is needed
     * without a subclass of its own.
     */
    public static class Dummy extends CustomFrame {
        protected int getFrameWidth() {
            return 600;
        }

        protected int getFrameHeight() {
            return 400;
        }
    }

    //------------------------------------------
    // Instance Members
    //------------------------------------------

    private boolean ignoreNextActivation = false;

    public CustomFrame() {
        init();
    }

    // PropertyChangeListener

    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("lookAndFeel")) {
            SwingUtilities.updateComponentTreeUI(this);
            updateLookAndFeel();
        }
    }

    public void dispose() {
        UIManager.removePropertyChangeListener(this);
        super.dispose();
    }

    public Rectangle getNewFrameBounds(boolean center) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Insets insets = toolkit.getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment()
                                                                   .getDefaultScreenDevice()
                                                                   .getDefaultConfiguration());

        // Exclude the screen insets from the usable area
        screenSize.width -= (insets.left + insets.right);
        screenSize.height -= (insets.bottom + insets.top);

        // Sizes are capped to the usable screen. A subclass size of -1 survives the min and then
        // falls back to the current frame size.
        int w = Math.min(screenSize.width, getFrameWidth());
        int h = Math.min(screenSize.height, getFrameHeight());

        if (w == -1)
            w = getWidth();

        if (h == -1)
            h = getHeight();

        NextFrameMemento memento = getNextFrameMemento();
        int x;
        int y;

        if (center) {
            x = (screenSize.width - w) / 2;
            y = (screenSize.height - h) / 2;
        } else {
            // Example with 800 usable pixels of height and h of 400: frames open at y 22, 44 and
            // so on up to 396. The next one would end at 818, so the cascade rolls over to x 44, y
            // 0.
            if ((memento.currentFrameY + h) > screenSize.height) {
                ++memento.rolloverCount;
                memento.currentFrameY = 0;
                memento.currentFrameX = (memento.rolloverCount + 1) * NEW_FRAME_X_OFFSET;

                // If new frame will be offscreen, then start completely in upper left
                if ((memento.currentFrameX + (w / 2)) > screenSize.width)
                    memento.currentFrameX = memento.rolloverCount = 0;
            }

            // The memento is advanced after it is read, so it always holds the position for the
            // next frame; centered frames leave it untouched.
            x = memento.currentFrameX;
            y = memento.currentFrameY;
            memento.currentFrameX += NEW_FRAME_X_OFFSET;
            memento.currentFrameY += NEW_FRAME_Y_OFFSET;
        }

        // Positions were computed inside the usable area, so the left and top insets are added
        // back.
        return (new Rectangle(x + insets.left, y + insets.top, w, h));
    }

    /**
     * Override to give a group of frames a cascade of their own instead of the shared one.
     */
    public NextFrameMemento getNextFrameMemento() {
        return defaultNextFrameMemento;
    }

    //------------------------------------------
    // CustomFrame Subclass API
    //------------------------------------------

    protected abstract int getFrameWidth();

    protected abstract int getFrameHeight();

    protected Frame resolveOwner(CustomFrame owner) {
        return owner;
    }

    protected void updateLookAndFeel() {
    }

    private void init() {
        setBackground(UIManager.getColor("control"));
        UIManager.addPropertyChangeListener(this);
        // Clicking a frame that lies behind a modal dialog activates the frame, and this handler
        // then raises the dialog again.
        addWindowListener(new WindowAdapter() {
                public void windowActivated(WindowEvent e) {
                    activateModalDialog();
                }
            });
    }

    /**
     * When the dialog's center window is another visible CustomFrame, that frame is raised first
     * and marked to skip its own next activation, so it does not repeat these steps. The dialog is
     * raised last so that it ends up on top.
     */
    synchronized final void activateModalDialog() {
        if (ignoreNextActivation) {
            ignoreNextActivation = false;

            return;
        }

        CustomDialog dialog = CustomDialog.getCurrentModalDialog();

        if (dialog != null) {
            Window centerWindow = dialog.getCenterWindow();
            if (centerWindow != null && centerWindow.isVisible() &&
                    centerWindow instanceof CustomFrame && (centerWindow != this)) {
                ((CustomFrame) centerWindow).ignoreNextActivation();
                centerWindow.toFront();
            }

            dialog.toFront();
        }
    }

    private void ignoreNextActivation() {
        ignoreNextActivation = true;
    }

    /**
     * Cascade position that persists between calls to getNewFrameBounds, which reads and changes
     * these fields directly.
     */
    public static class NextFrameMemento {
        private int currentFrameX;
        private int currentFrameY;
        private int rolloverCount;

        public NextFrameMemento() {
            reset();
        }

        public void reset() {
            // A new or reset cascade starts at (22, 22) with no rollovers.
            currentFrameX = NEW_FRAME_X_OFFSET;
            currentFrameY = NEW_FRAME_Y_OFFSET;
            rolloverCount = 0;
        }
    }

    public static class ResolverFrame extends Dummy {
        private Frame frame;

        public ResolverFrame(Frame frame) {
            this.frame = frame;
        }

        /**
         * Dialogs built with this frame as owner are parented to the wrapped Frame instead,
         * because the CustomDialog constructor asks the owner for resolveOwner.
         */
        protected Frame resolveOwner(CustomFrame owner) {
            return frame;
        }
    }
}
