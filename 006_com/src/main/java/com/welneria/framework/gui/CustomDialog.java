/*
 * Swing dialog base class that keeps a static stack of the modal dialogs now showing, records the
 * last CustomFrame that owned a hidden dialog, and computes centered bounds from the size a
 * subclass asks for. When setVisible shows or hides a modal instance, the dialog is pushed or
 * popped and an optional ModalStateObserver is told, all before Swing changes visibility.
 * CustomFrame and CustomHelpBroker read the top of the stack to raise that dialog or to place
 * help. Each instance listens to UIManager for look-and-feel switches from construction until
 * dispose. Subclasses supply getFrameWidth and getFrameHeight, and may override resolveOwner, the
 * minimum size and the look-and-feel hook.
 */
package com.welneria.framework.gui;

import com.welneria.framework.util.PlatformHandler;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class CustomDialog extends JDialog implements
    PropertyChangeListener {
    //------------------------------------------
    // Static Members
    //------------------------------------------

    private static ModalStateObserver modalStateObserver;
    private static CustomFrame lastOwnerFrame;
    /**
     * Holds modal dialogs in the order they were shown, so the top is the one most recently made
     * visible and not yet hidden.
     */
    private static Stack modalDialogs = new Stack();

    public static ModalStateObserver getModalStateObserver() {
        return modalStateObserver;
    }

    public static CustomFrame getLastOwnerFrame() {
        return lastOwnerFrame;
    }

    /**
     * Returns null when no modal dialog is on the stack.
     */
    public static CustomDialog getCurrentModalDialog() {
        if (modalDialogs.isEmpty())
            return null;
        return (CustomDialog) modalDialogs.peek();
    }

    public static void setLastOwnerFrame(CustomFrame frame) {
        lastOwnerFrame = frame;
    }

    public static void setModalStateObserver(ModalStateObserver observer) {
        modalStateObserver = observer;
    }

    //------------------------------------------
    // Instance Members
    //------------------------------------------

    private Window centerWindow;

    public CustomDialog(CustomFrame owner) {
        // The owner's resolveOwner picks the real AWT parent, so a wrapper such as
        // CustomFrame.ResolverFrame can hand its dialogs to another frame.
        super(owner == null ? null : owner.resolveOwner(owner));

        init();
    }

    public CustomDialog(CustomDialog owner) {
        super(owner == null ? null : owner.resolveOwner(owner));

        init();
    }

    public void setVisible(boolean visible) {
        // Only a real change of visibility on a modal dialog touches the stack, so repeated
        // setVisible(true) calls do not push the same dialog twice.
        if (isModal()
            && ((visible && !isVisible()) || (!visible && isVisible()))) {
            modalDialog(visible);

            if (modalStateObserver != null)
                modalStateObserver.inModalDialog(visible, this);
        }

        // Remember the last owner frame when the dialog is hidden
        if (!visible && isVisible() && getOwner() instanceof CustomFrame)
            lastOwnerFrame = (CustomFrame) getOwner();

        // For a modal dialog this call blocks while the dialog is shown, which is why the stack
        // and observer are updated before it.
        super.setVisible(visible);
    }

    public Window getCenterWindow() {
        return centerWindow;
    }

    public void setCenterWindow(Window value) {
        centerWindow = value;
    }

    public Window getParentWindow() {
        return (Window) getParent();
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
        // Hiding first lets a visible modal dialog leave the stack and notify the observer before
        // super.dispose runs.
        if (isModal() && isVisible())
            setVisible(false);
        super.dispose();
    }

    public Rectangle getFrameBounds() {
        // Needs either a center window or a parent window to measure against.
        Window w = centerWindow != null ? centerWindow : getParentWindow();
        Rectangle bounds;

        // A hidden reference window gives no useful bounds, so the whole screen, placed at the
        // origin, is used instead.
        if (w.isVisible()) {
            bounds = w.getBounds();
        } else {
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            bounds = new Rectangle(new Point(0, 0), toolkit.getScreenSize());
        }

        float factor = 1;

        if (PlatformHandler.isLinux() || PlatformHandler.isSolaris()) {
            // Dialogs get extra room on Linux and Solaris
            factor = 1.2f;
        }

        int w2 = (int) (factor * getFrameWidth());
        int h2 = (int) (factor * getFrameHeight());
        // A subclass size of -1 falls back to the current dialog size; with the 1.2 factor, -1.2
        // still truncates to -1 in the int cast.
        int dw = bounds.width - (w2 == -1 ? getWidth() : w2);
        int dh = bounds.height - (h2 == -1 ? getHeight() : h2);

        // Center the dialog within the reference bounds
        bounds.x += dw / 2;
        // Example: a parent at (100, 50) sized 1000 x 800, a frame size of 400 x 300 and factor 1
        // give dw 600 and dh 500, so the result is (400, 300) sized 400 x 300.
        bounds.width -= dw;
        bounds.y += dh / 2;
        bounds.height -= dh;

        // Keep the dialog's upper left corner on screen
        if (bounds.x < 0)
            bounds.translate(-bounds.x, 0);

        // A dialog larger than its reference makes dw or dh negative and moves the corner left or
        // up, which these checks undo; the right and bottom edges are not clamped.
        if (bounds.y < 0)
            bounds.translate(0, -bounds.y);

        return bounds;
    }

    //------------------------------------------
    // CustomDialog Subclass API
    //------------------------------------------

    protected abstract int getFrameWidth();

    protected abstract int getFrameHeight();

    protected Dialog resolveOwner(CustomDialog owner) {
        return owner;
    }

    protected void updateLookAndFeel() {
    }

    protected void enforceMinimumSize() {
        // Only a width or height below the minimum is raised. The setSize call fires
        // componentResized again, and that second pass finds the size within limits and stops.
        addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    int width = getWidth();
                    int height = getHeight();
                    boolean fixit = false;

                    int tmp = getMinimumWidth();
                    if (width < tmp) {
                        width = tmp;
                        fixit = true;
                    }

                    tmp = getMinimumHeight();
                    if (height < tmp) {
                        height = tmp;
                        fixit = true;
                    }

                    if (fixit)
                        setSize(width, height);
                }
            });
    }

    /**
     * By default the size a subclass asks for is also the minimum.
     */
    protected int getMinimumWidth() {
        return getFrameWidth();
    }

    protected int getMinimumHeight() {
        return getFrameHeight();
    }

    protected void fillContentPane(JPanel content) {
        Container pane = getContentPane();

        pane.setLayout(new BorderLayout());
        pane.add(content, BorderLayout.CENTER);
    }

    private void init() {
        setBackground(UIManager.getColor("control"));
        // This registration is undone only in dispose, so UIManager keeps a reference to every
        // dialog that is never disposed.
        UIManager.addPropertyChangeListener(this);

        if (PlatformHandler.isMacOS())
            ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(
                    0, 0, 11, 0));
    }

    private void modalDialog(boolean visible) {
        if (visible) {
            // A new modal dialog whose owner is not the dialog on top only gets a warning on
            // standard output; it is still pushed.
            if (!modalDialogs.empty()) {
                CustomDialog prev = (CustomDialog) modalDialogs.peek();
                Window owner = getOwner();

                if (owner != null && prev != owner)
                    System.out.println("warning: " + getClass() +
                        " should have " + prev.getClass() +
                        " as parent but has " + owner.getClass());
            }

            modalDialogs.push(this);
        } else if (!modalDialogs.empty() && modalDialogs.peek() == this) {
            modalDialogs.pop();
        }
    }

    /**
     * Called with true when a modal dialog is about to show and false when it is about to hide.
     */
    public static interface ModalStateObserver {
        public void inModalDialog(boolean visible, CustomDialog dialog);
    }
}
