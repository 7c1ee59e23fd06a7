package com.ui.widgets;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog window owned by the application's DialogWindow or by another FrameWindow. It is
 * centered over its owner when shown through computeBounds.
 */
public class FrameWindow extends JDialog {

    private static DialogWindow activeWindow;

    public FrameWindow(FrameWindow parent) {
        super(parent);
    }

    public FrameWindow(DialogWindow parent) {
        super(parent);
    }

    public FrameWindow(Window parent) {
        super(parent);
    }

    /**
     * The main window that dialogs without an explicit owner are placed over; may be null.
     */
    public static DialogWindow getActiveWindow() {
        return activeWindow;
    }

    public static void setActiveWindow(DialogWindow window) {
        activeWindow = window;
    }

    /**
     * Replaces the content pane's components by the given panel.
     */
    public void setMainPanel(JPanel panel) {
        getContentPane().removeAll();
        getContentPane().add(panel);
    }

    /**
     * The bounds at the current size, centered over the owner (or the screen when there is no
     * visible owner), kept on the screen.
     */
    public Rectangle computeBounds() {
        Window owner = getOwner();
        Rectangle ownerBounds = owner != null && owner.isShowing() ? owner.getBounds() : null;
        return centeredBounds(getSize(), ownerBounds, getGraphicsConfiguration());
    }

    /** Width of the dialog when it is first shown; the preferred width unless overridden. */
    protected int getDefaultWidth() {
        return getPreferredWidth();
    }

    protected int getDefaultHeight() {
        return getPreferredHeight();
    }

    protected int getPreferredWidth() {
        return getPreferredSize().width;
    }

    protected int getPreferredHeight() {
        return getPreferredSize().height;
    }

    /** The default size, centered over the owner. */
    protected Rectangle getDefaultBounds() {
        Window owner = getOwner();
        Rectangle ownerBounds = owner != null && owner.isShowing() ? owner.getBounds() : null;
        return centeredBounds(new Dimension(getDefaultWidth(), getDefaultHeight()), ownerBounds, getGraphicsConfiguration());
    }

    /** The preferred size, centered over the owner. */
    protected Rectangle getInitialBounds() {
        Window owner = getOwner();
        Rectangle ownerBounds = owner != null && owner.isShowing() ? owner.getBounds() : null;
        return centeredBounds(new Dimension(getPreferredWidth(), getPreferredHeight()), ownerBounds, getGraphicsConfiguration());
    }

    /** The window that owns this dialog. */
    public Window getOwnerWindow() {
        return getOwner();
    }

    /** The window that contains the component; null when it is not in one. */
    public static Window getOwnerWindow(java.awt.Component component) {
        if (component instanceof Window) {
            return (Window) component;
        }
        return component == null ? null : javax.swing.SwingUtilities.getWindowAncestor(component);
    }

    static Rectangle centeredBounds(Dimension size, Rectangle over, GraphicsConfiguration gc) {
        Rectangle screen = DialogWindow.screenBounds(gc);
        if (over == null) {
            over = screen;
        }
        int width = Math.min(size.width, screen.width);
        int height = Math.min(size.height, screen.height);
        int x = over.x + (over.width - width) / 2;
        int y = over.y + (over.height - height) / 2;
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - width));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - height));
        return new Rectangle(x, y, width, height);
    }
}
