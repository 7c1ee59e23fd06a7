package com.B.A.B;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Modal progress dialog. The task handed to setTask is started on a worker thread when the dialog
 * is shown, and the dialog closes itself when the task is done; setVisible(true) returns then.
 */
@SuppressWarnings("serial")
public class ProgressDialog extends ModalDialog {

	private Runnable task;
	private boolean running;

	public ProgressDialog(FrameworkFrame owner, Icon icon, String message, String title) {
		super(owner);
		init(icon, message, title);
	}

	public ProgressDialog(ModalDialog owner, Icon icon, String message, String title) {
		super(owner);
		init(icon, message, title);
	}

	/**
	 * Create a progress dialog for an owner that is a frame (FrameworkFrame) or a dialog (ModalDialog).
	 */
	public static ProgressDialog create(Window owner, Icon icon, String message, String title) {
		if (owner instanceof FrameworkFrame) {
			return new ProgressDialog((FrameworkFrame) owner, icon, message, title);
		}
		return new ProgressDialog((ModalDialog) owner, icon, message, title);
	}

	/**
	 * Set the task that runs the next time the dialog is shown.
	 */
	public void setTask(Runnable task) {
		this.task = task;
	}

	public void setVisible(boolean visible) {
		if (!visible) {
			super.setVisible(false);
			return;
		}
		final Runnable current;
		synchronized (this) {
			current = task;
			task = null;
			if (current == null) {
				return;
			}
			running = true;
		}
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					current.run();
				} finally {
					synchronized (ProgressDialog.this) {
						running = false;
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ProgressDialog.super.setVisible(false);
						}
					});
				}
			}
		}, "progress");
		worker.start();
		synchronized (this) {
			if (!running) {
				return;
			}
		}
		super.setVisible(true);
	}

	private void init(Icon icon, String message, String title) {
		setTitle(title);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(new JLabel(message, icon, JLabel.LEADING), BorderLayout.NORTH);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.CENTER);
		setContentPane(panel);
		pack();
		setSize(Math.max(getWidth(), 300), getHeight());
		centerOnOwner();
	}
}
