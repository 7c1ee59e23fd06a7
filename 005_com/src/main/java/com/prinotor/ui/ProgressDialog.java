package com.prinotor.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A modal dialog with a message and a running progress bar. Showing it runs its task in a
 * background thread; the dialog closes when the task ends, so setVisible(true) returns after it.
 */
public class ProgressDialog extends JDialog
{

	private Runnable task;


	private ProgressDialog(Window owner, Icon icon, String message, String title)
	{
		super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(new JLabel(message, icon, JLabel.LEADING), BorderLayout.NORTH);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.CENTER);
		setContentPane(panel);
		pack();
		setSize(Math.max(getWidth(), 300), getHeight());
		setLocationRelativeTo(owner);
	}


	public static ProgressDialog create(Window owner, Icon icon, String message, String title)
	{
		return new ProgressDialog(owner, icon, message, title);
	}


	public void setTask(Runnable task)
	{
		this.task = task;
	}


	@Override
	public void setVisible(boolean visible)
	{
		if (visible && task != null)
		{
			final Runnable current = task;
			task = null;
			Thread worker = new Thread("progress task")
			{
				@Override
				public void run()
				{
					try
					{
						current.run();
					} finally
					{
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								ProgressDialog.super.setVisible(false);
								dispose();
							}
						});
					}
				}
			};
			worker.setDaemon(true);
			worker.start();
		}
		super.setVisible(visible);
	}
}
