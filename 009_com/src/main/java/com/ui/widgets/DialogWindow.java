package com.ui.widgets;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Top-level application window (a frame). Dialogs opened from it are FrameWindows that name it as
 * their owner. The window that was activated last is remembered as the active window.
 */
public class DialogWindow extends JFrame {

    public DialogWindow() {
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent e) {
                FrameWindow.setActiveWindow(DialogWindow.this);
            }

            public void windowClosing(java.awt.event.WindowEvent e) {
                saveBounds();
            }
        });
    }

    private Preferences boundsNode() {
        return Preferences.userNodeForPackage(getClass()).node(getClass().getSimpleName());
    }

    /** Stores the current bounds (unless maximized) for getSavedBounds. */
    public void saveBounds() {
        if ((getExtendedState() & MAXIMIZED_BOTH) != 0 || !isShowing()) {
            return;
        }
        Rectangle r = getBounds();
        Preferences node = boundsNode();
        node.putInt("x", r.x);
        node.putInt("y", r.y);
        node.putInt("width", r.width);
        node.putInt("height", r.height);
    }

    /** Width of the window when no bounds were saved; 80% of the screen unless overridden. */
    protected int getDefaultWidth() {
        return screenBounds(getGraphicsConfiguration()).width * 4 / 5;
    }

    protected int getDefaultHeight() {
        return screenBounds(getGraphicsConfiguration()).height * 4 / 5;
    }

    /**
     * The bounds stored by saveBounds when they still lie on the screen; otherwise the default
     * size, centered when center is true, else at the top left of the screen.
     */
    public Rectangle getSavedBounds(boolean center) {
        Rectangle screen = screenBounds(getGraphicsConfiguration());
        Preferences node = boundsNode();
        int width = node.getInt("width", -1);
        int height = node.getInt("height", -1);
        if (width > 100 && height > 100) {
            Rectangle saved = new Rectangle(node.getInt("x", 0), node.getInt("y", 0), width, height);
            if (screen.intersects(saved)) {
                return saved.intersection(screen);
            }
        }
        Dimension size = new Dimension(Math.min(getDefaultWidth(), screen.width), Math.min(getDefaultHeight(), screen.height));
        if (center) {
            return FrameWindow.centeredBounds(size, null, getGraphicsConfiguration());
        }
        return new Rectangle(screen.x, screen.y, size.width, size.height);
    }

    public DialogWindow(String title) {
        this();
        setTitle(title);
    }

    /**
     * Replaces the content pane's components by the given panel.
     */
    public void setMainPanel(JPanel panel) {
        getContentPane().removeAll();
        getContentPane().add(panel);
    }

    /**
     * Centers the window on its screen; a window larger than the screen is shrunk to it.
     */
    public void centerOnScreen() {
        setBounds(FrameWindow.centeredBounds(getSize(), null, getGraphicsConfiguration()));
    }

    static Rectangle screenBounds(GraphicsConfiguration gc) {
        if (gc == null) {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            return new Rectangle(0, 0, d.width, d.height);
        }
        return gc.getBounds();
    }
}
