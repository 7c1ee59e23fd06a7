package com.ui.widgets;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

/**
 * Runs a task on the calling thread while the window of the given component shows a wait cursor
 * and a small message window.
 */
public class BusyRunner {

    public interface BusyTask<T> {
        T execute();
    }

    private BusyRunner() {
    }

    public static <T> T run(BusyTask<T> task, String message, Component parent) {
        Window window = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
        JWindow messageWindow = null;
        Cursor oldCursor = null;
        if (window != null && window.isShowing()) {
            oldCursor = window.getCursor();
            window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (message != null) {
                messageWindow = new JWindow(window);
                JLabel label = new JLabel(message);
                label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 20, 10, 20)));
                messageWindow.getContentPane().add(label);
                messageWindow.pack();
                messageWindow.setLocationRelativeTo(window);
                messageWindow.setVisible(true);
                label.paintImmediately(label.getBounds());
            }
        }
        try {
            return task.execute();
        } finally {
            if (messageWindow != null) {
                messageWindow.dispose();
            }
            if (oldCursor != null) {
                window.setCursor(oldCursor);
            }
        }
    }
}
