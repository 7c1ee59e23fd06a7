package com.common.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Runs a task in a background thread while a modal dialog with the message and an indeterminate
 * progress bar keeps the window from taking input; the dialog closes when the task is done.
 * Called off the event dispatch thread, or without a window, the task simply runs.
 */
public class BackgroundTask {

    /**
     * A task; it computes its result in call or in compute, the other one hands on to it.
     */
    public abstract static class Task<T> {
        public T call() {
            return compute();
        }

        public T compute() {
            return call();
        }
    }

    private BackgroundTask() {
    }

    public static <T> T execute(Task<T> task, String message, Component parent) {
        return run(task, message, parent == null ? null : (parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent)));
    }

    public static <T> T run(final Task<T> task, String message, Window owner) {
        if (!SwingUtilities.isEventDispatchThread() || owner == null) {
            return task.call();
        }
        final JDialog dialog = new JDialog(owner, message, JDialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        panel.add(progressBar, BorderLayout.CENTER);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        final Object[] result = new Object[1];
        final RuntimeException[] failure = new RuntimeException[1];
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    result[0] = task.call();
                } catch (RuntimeException e) {
                    failure[0] = e;
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dialog.dispose();
                        }
                    });
                }
            }
        }, "background task");
        thread.start();
        dialog.setVisible(true);
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T)result[0];
        return value;
    }
}
