/*
 * A modal dialog shows a wait icon, a message, an optional note and an optional Cancel button
 * while work runs in the background. Showing the dialog fires componentShown, which starts the
 * task on a new thread and, when a watcher is given, a WatcherThread that runs the watcher and
 * then hides the dialog. Hiding interrupts the watcher thread. Cancel and abort() set volatile
 * flags that the task can poll through isCanceled and isAborted. setMessage and setNote pass label
 * updates to the event dispatch thread, so worker threads may call them.
 */
package com.welneria.framework.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class IndeterminateProgressMonitor extends CustomDialog implements ActionListener {
    /*
     * class attributes
     */
    private static final String IMAGES_DIRECTORY = "images";
    /**
     * The image path is resolved relative to this class's package. Class.forName is wrapped so
     * that a lookup failure surfaces as an Error during class initialization.
     */
    public static Icon ICON_WAIT = new ImageIcon(loadClass("com.welneria.framework.gui.IndeterminateProgressMonitor").getResource("images/hourglass.gif"));
    private static final int MESSAGE_WIDTH = 200;

    /*
     * instance properties
     */
    private String title;
    private boolean hasNote;
    private boolean isCancellable;
    /**
     * A fresh thread runs this task each time the dialog is shown.
     */
    Runnable runnable;
    /**
     * When this is non-null, its return closes the dialog, because WatcherThread hides the monitor
     * afterwards.
     */
    Runnable watcher;
    /**
     * Holds the latest watcher thread so that hiding can interrupt it. It stays null when no
     * watcher was given.
     */
    Thread watcherThread;

    /*
     * gui components
     */
    private JButton btnCancel;
    private JLabel lblImage;
    JLabel lblMessage;
    private JLabel lblNote;

    /*
     * flags
     */
    private volatile boolean canceled;
    /**
     * These flags are volatile because the task and watcher threads read them while the event
     * thread writes them. aborted is set only by abort(), while canceled is set by both Cancel and
     * abort().
     */
    private volatile boolean aborted;

    /**
     * Any owner that is not a CustomDialog, including null, is cast to CustomFrame.
     */
    public static IndeterminateProgressMonitor create(Window owner,
            String title, boolean hasNote,
            String message, String note,
            boolean isCancellable, Runnable runnable,
            Runnable watcher) {
        if ( owner instanceof CustomDialog ) {
            return new IndeterminateProgressMonitor(
                    (CustomDialog) owner, title, hasNote,
                    message, note, isCancellable,
                    runnable, watcher);
        }
        return new IndeterminateProgressMonitor(
                (CustomFrame) owner, title, hasNote,
                message, note, isCancellable,
                runnable, watcher);
    }

    public IndeterminateProgressMonitor(CustomDialog owner, String title,
            boolean hasNote,
            String message, String note,
            boolean isCancellable, Runnable runnable,
            Runnable watcher) {
        super(owner);

        init(title, hasNote, message, note, isCancellable, runnable, watcher);
    }

    public IndeterminateProgressMonitor(CustomFrame owner, String title,
            boolean hasNote,
            String message, String note,
            boolean isCancellable, Runnable runnable,
            Runnable watcher) {
        super(owner);

        init(title, hasNote, message, note, isCancellable, runnable, watcher);
    }

    /**
     * The settings are stored before the controls are built, because setupControls reads hasNote
     * and isCancellable and setupComponent reads title and hasNote. Listeners are attached last,
     * once btnCancel exists.
     */
    private void init(String title, boolean hasNote,
            String message, String note, boolean isCancellable,
            Runnable runnable, Runnable watcher) {
        /*
         * set property members
         */
        this.title = title;
        this.hasNote = hasNote;
        this.isCancellable = isCancellable;
        this.runnable = runnable;
        this.watcher = watcher;

        setupControls(message, note);
        setupComponent();
        setupEventListeners();
    }

    public void setVisible(boolean isVisible) {
        /*
         * before its made visible, set flags
         */
        if ( isVisible ) {
            // Resetting here lets the same monitor be shown again after a cancel or an abort.
            canceled = false;
            aborted = false;
        } else {
            /*
             * abort watcher thread if its hidden
             */
            if ( watcherThread != null ) {
                // Interrupting only sets the thread's interrupt status. The watcher ends early
                // only if its code checks for interruption or blocks in an interruptible call.
                watcherThread.interrupt();
            }
        }
        // For this modal dialog, showing blocks the caller until the dialog is hidden.
        super.setVisible(isVisible);
    }

    public void actionPerformed(ActionEvent evt) {
        if ( evt.getSource() == btnCancel ) {
            // The flag is set before hiding, so code resuming after the blocking show already sees
            // canceled as true.
            canceled = true;

            /*
             * hide it, so that the watcher thread will be stopped
             */
            setVisible(false);
        }
    }

    public void abort() {
        /*
         * aborted flag is set
         * canceled flag is just in case the monitor thread finishes
         * peacefully
         */
        aborted = true;
        // canceled is also set, so callers that check only isCanceled treat an abort as a cancel.
        canceled = true;

        /*
         * hide it, so that the watcher thread will be stopped
         */
        setVisible(false);
    }

    public void setMessage(final String msg) {
        // Deferred to the event thread so that the task or watcher thread can call it.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                lblMessage.setText(msg);
            }
        });
    }

    public void setNote(final String note) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // This is only usable when the monitor was built with hasNote true, since lblNote
                // is created only then.
                lblNote.setText(note);
            }
        });
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isAborted() {
        return aborted;
    }

    protected int getFrameWidth() {
        return -1;
    }

    protected int getFrameHeight() {
        return -1;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    private void setupControls(String message, String note) {
        /*
         * create gui components
         */
        lblImage = new JLabel(ICON_WAIT);
        lblMessage = new JLabel(message);

        /*
         * adjust preferred width and height
         */
        Dimension d = lblMessage.getPreferredSize();
        // The label keeps its natural width but is never narrower than MESSAGE_WIDTH. For example,
        // a label preferring 120 px gets 200 px, and one preferring 260 px keeps 260 px.
        d.width = Math.max(MESSAGE_WIDTH, d.width);
        lblMessage.setMinimumSize(d);
        lblMessage.setPreferredSize(d);

        if ( hasNote ) {
            lblNote = new JLabel(note);
        }
        btnCancel = new JButton("Cancel");
        // The button is always created and laid out, just hidden when the monitor is not
        // cancellable, so the listener can be attached to it unconditionally.
        btnCancel.setVisible(isCancellable);
    }

    private void setupComponent() {
        /*
         * make it modal
         */
        setModal(true);

        /*
         * set the title
         */
        setTitle(title);

        /*
         * fill in the content pane
         */
        Container pane = getContentPane();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        /*
         * image
         */
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(10, 3, 3, 3);
        gc.gridy = 0;
        gc.gridx = 0;
        // The image spans two rows when a note exists, so the message and the note stack beside
        // it.
        gc.gridheight = hasNote ? 2 : 1;
        pane.add(lblImage, gc);

        /*
         * message
         */
        gc.gridx = 1;
        gc.gridheight = 1;
        gc.weightx = 1.0;
        // GridBagLayout stores a copy of the constraints on add, so mutating the shared Insets
        // here leaves the image's top inset of 10 intact.
        gc.insets.top = 3;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pane.add(lblMessage, gc);

        if ( hasNote ) {
            /*
             * note
             */
            gc.gridy++;
            pane.add(lblNote, gc);
        }

        /*
         * cancel button
         */
        gc.gridy++;
        // After the increments, the button lands in row 1 without a note or row 2 with one. It
        // spans both columns and is centred.
        gc.gridx = 0;
        gc.gridwidth = 2;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0.0;
        gc.insets.top = 10;
        pane.add(btnCancel, gc);

        /*
         * pack it
         */
        pack();

        /*
         * set bounds
         */
        setBounds(getFrameBounds());
    }

    private void setupEventListeners() {
        /*
         * closing the window does nothing
         */
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        btnCancel.addActionListener(this);
        addComponentListener(new ComponentAdapter() {

            public void componentShown(ComponentEvent e) {
                // A new, untracked task thread is started on every show, so hiding the dialog does
                // not stop the task.
                new Thread(runnable).start();
                if ( watcher != null ) {
                    watcherThread = new WatcherThread(IndeterminateProgressMonitor.this);
                    watcherThread.start();
                }
            }
        });
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception is converted to an Error so that the static field initializer
            // can call this method.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static class WatcherThread extends Thread {

        private final IndeterminateProgressMonitor monitor;

        WatcherThread(IndeterminateProgressMonitor monitor) {
            this.monitor = monitor;
        }

        public void run() {
            /*
             * when the watcher is finished, close the monitor
             */
            monitor.watcher.run();
            // The hide runs on this watcher thread. It also interrupts watcherThread, which is
            // this same thread as it finishes.
            monitor.setVisible(false);
        }
    }
}
