package com.welneria.internal.gui;

import com.install4j.api.context.ProgressInterface;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Modal progress dialogs that belong to a window while a task runs in the background.
 */
public class ProgressDialogs {
    private static final Map<Window, Progress> RUNNING = new HashMap<>();

    /**
     * Runs the task on a background thread while a modal progress dialog with the message is shown
     * over the window. Without a display, or off the event dispatch thread, the task runs directly.
     */
    public static <T> T runWithProgress(String message, Window ownerWindow, Callable<T> task) throws Exception {
        Progress progress = new Progress(message, ownerWindow);
        synchronized (RUNNING) {
            RUNNING.put(ownerWindow, progress);
        }
        try {
            if (GraphicsEnvironment.isHeadless() || !SwingUtilities.isEventDispatchThread()) {
                return task.call();
            }
            Object[] result = new Object[2];
            Thread thread = new Thread(() -> {
                try {
                    result[0] = task.call();
                } catch (Throwable t) {
                    result[1] = t;
                } finally {
                    SwingUtilities.invokeLater(() -> progress.dialog.dispose());
                }
            }, "progress");
            thread.start();
            progress.dialog.setVisible(true);
            thread.join();
            if (result[1] instanceof Exception) {
                throw (Exception)result[1];
            } else if (result[1] instanceof Error) {
                throw (Error)result[1];
            }
            @SuppressWarnings("unchecked") T value = (T)result[0];
            return value;
        } finally {
            synchronized (RUNNING) {
                RUNNING.remove(ownerWindow);
            }
            progress.completed();
        }
    }

    /**
     * Called when the user cancels the progress dialog running over the window.
     */
    public static void setCancelHandler(Window ownerWindow, Runnable cancelHandler) {
        Progress progress = get(ownerWindow);
        if (progress != null) {
            progress.cancelHandler = cancelHandler;
        }
    }

    /**
     * Runs the runnable when the progress dialog over the window ends; at once if none runs.
     */
    public static void runAfterCompletion(Window ownerWindow, Runnable runnable) {
        Progress progress = get(ownerWindow);
        if (progress != null) {
            progress.completionRunnables.add(runnable);
        } else {
            runnable.run();
        }
    }

    private static Progress get(Window ownerWindow) {
        synchronized (RUNNING) {
            return RUNNING.get(ownerWindow);
        }
    }

    private static class Progress {
        private final JDialog dialog;
        private final JLabel statusLabel;
        private final JLabel detailLabel = new JLabel(" ");
        private final JProgressBar progressBar = new JProgressBar(0, 100);
        private final List<Runnable> completionRunnables = new ArrayList<>();
        private Runnable cancelHandler;

        Progress(String message, Window ownerWindow) {
            statusLabel = new JLabel(message);
            if (GraphicsEnvironment.isHeadless()) {
                dialog = null;
                return;
            }
            dialog = new JDialog(ownerWindow, "Progress", JDialog.DEFAULT_MODALITY_TYPE);
            progressBar.setIndeterminate(true);
            JPanel panel = new JPanel(new BorderLayout(0, 5));
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel labels = new JPanel(new BorderLayout());
            labels.add(statusLabel, BorderLayout.NORTH);
            labels.add(detailLabel, BorderLayout.SOUTH);
            panel.add(labels, BorderLayout.NORTH);
            panel.add(progressBar, BorderLayout.CENTER);
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(e -> {
                if (cancelHandler != null) {
                    cancelHandler.run();
                }
                cancelButton.setEnabled(false);
            });
            JPanel buttons = new JPanel();
            buttons.add(cancelButton);
            panel.add(buttons, BorderLayout.SOUTH);
            dialog.setContentPane(panel);
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.setSize(450, 150);
            dialog.setLocationRelativeTo(ownerWindow);
        }

        void completed() {
            for (Runnable runnable : completionRunnables) {
                runnable.run();
            }
        }

        void update(Runnable runnable) {
            if (dialog != null) {
                SwingUtilities.invokeLater(runnable);
            }
        }
    }

    /**
     * Progress interface that shows its messages and values in the progress dialog running over a window.
     */
    public static class WindowProgress implements ProgressInterface {
        private final Window ownerWindow;
        private int percentCompleted;

        public WindowProgress(Window ownerWindow) {
            this.ownerWindow = ownerWindow;
        }

        public Window getOwnerWindow() {
            return ownerWindow;
        }

        public void setStatusMessage(String message) {
            Progress progress = get(ownerWindow);
            if (progress != null) {
                progress.update(() -> progress.statusLabel.setText(message));
            }
        }

        public void setDetailMessage(String message) {
            Progress progress = get(ownerWindow);
            if (progress != null) {
                progress.update(() -> progress.detailLabel.setText(message.isEmpty() ? " " : message));
            }
        }

        public void setPercentCompleted(int percent) {
            percentCompleted = percent;
            Progress progress = get(ownerWindow);
            if (progress != null) {
                progress.update(() -> {
                    progress.progressBar.setIndeterminate(false);
                    progress.progressBar.setValue(percent);
                });
            }
        }

        public int getPercentCompleted() {
            return percentCompleted;
        }

        public void setSecondaryPercentCompleted(int percent) {
        }

        public void setIndeterminateProgress(boolean indeterminate) {
            Progress progress = get(ownerWindow);
            if (progress != null) {
                progress.update(() -> progress.progressBar.setIndeterminate(indeterminate));
            }
        }

        public void showFailure(String message) {
            com.install4j.MessageDialogs.showMessage(ownerWindow, message, null, JOptionPane.ERROR_MESSAGE);
        }

        public int askOverwrite(File file) {
            return 0;
        }

        public int askRetry(File file) {
            return 0;
        }

        public boolean askContinue(File file) {
            return true;
        }
    }
}
