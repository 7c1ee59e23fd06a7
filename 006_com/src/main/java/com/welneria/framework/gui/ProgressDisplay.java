/*
 * Stacks a status line, an optional detail line and a 0 to 100 progress bar in one panel. Adapter
 * forwards progress reports from any thread onto the event dispatch thread through invokeLater.
 * Under the Windows look and feel, IndeterminateUpdaterThread fakes an indeterminate state by
 * sweeping the bar and then restoring the value it found at start. Other look and feels use the
 * bar's own indeterminate mode.
 */
package com.welneria.framework.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ProgressDisplay extends JPanel {
	private JLabel lblStatus;
	private JLabel lblDetail;
	private JProgressBar progressBar;
	private IndeterminateUpdaterThread indeterminateUpdaterThread;	
	private GridBagConstraints gc;
	/**
	 * Fixed at construction: decides whether the detail label is laid out and whether Adapter
	 * forwards detail messages.
	 */
	private boolean detail;
	/**
	 * Read by the updater thread at each step, so changing it can alter how a running sweep ends.
	 */
	private boolean indeterminateFullCycle = false;
	
	public ProgressDisplay(boolean detail) {
		this.detail = detail;
		
		setupControls();
		setupComponent();
	}
	
	public boolean isIndeterminateFullCycle() {
		return indeterminateFullCycle;
	}

	public void setIndeterminateFullCycle(boolean indeterminateFullCycle) {
		this.indeterminateFullCycle = indeterminateFullCycle;
	}

	public boolean hasDetail() {
		return detail;
	}
	
	/**
	 * An empty message becomes a space so the label keeps its text height and the layout does not
	 * shrink.
	 */
	public void setStatusMessage(String msg) {
		if (msg.length() == 0) {
			msg = " ";
		}
		
		lblStatus.setText(msg);
	}
	
	public void setDetailMessage(String msg) {
		if (msg.length() == 0) {
			msg = " ";
		}
		
		lblDetail.setText(msg);
	}
	
	/**
	 * Values above 100 are cut to 100, so 130 shows as 100; the lower end is left to the bar's
	 * model.
	 */
	public void setPercentCompleted(int pct) {
		progressBar.setValue(pct <= 100 ? pct : 100);
	}
	
	private void setupControls() {
		lblStatus = new JLabel(" ");
		lblDetail = new JLabel(" ");
		progressBar = new JProgressBar(0, 0, 100);
	}
	
	private void setupComponent() {
        setLayout(new GridBagLayout());		
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        add(lblStatus, gc);
        gc.gridy++;
        
        if (detail) {
        	add(lblDetail, gc);
        	gc.gridy++;
        }
        
        add(progressBar, gc);
        gc.gridy++;
        
        // Both labels start as a space, so each has a real text height here; the width is fixed at
        // 300.
        int height = lblStatus.getPreferredSize().height + 
        		(detail ? lblDetail.getPreferredSize().height : 0) +
        			progressBar.getPreferredSize().height;
        setPreferredSize(new Dimension(300, height));
	}
	
	public void setIndeterminateProgress(boolean indeterminate) {
		// Simulate indeterminate progress for Windows L&F.
		if (UIManager.getLookAndFeel().getID().equals("Windows")) {
			simulateIndeterminateProgress(indeterminate);
		} else {
			progressBar.setIndeterminate(indeterminate);
		}
	}
	
	private void simulateIndeterminateProgress(boolean indeterminate) {
		if (!indeterminate) {
			// Stopping with no sweep running does nothing, and so does starting while one runs, so
			// at most one updater thread exists per display.
			if (indeterminateUpdaterThread == null) {
				return;
			}

			indeterminateUpdaterThread.cancel();
			
			// Waits for the sweep to finish only off the event thread, since joining there would
			// freeze the UI for up to 21 steps of 40 ms.
			if (indeterminateFullCycle && !SwingUtilities.isEventDispatchThread()) {
				try {
					indeterminateUpdaterThread.join();
				} catch (InterruptedException ie) {
					// Interruption is ignored.
				}
			}
			// The thread itself restores the value from before the sweep once it has posted its
			// last update.
			indeterminateUpdaterThread = null;
		} else {
			if (indeterminateUpdaterThread != null) {
				return;
			}
			indeterminateUpdaterThread = new IndeterminateUpdaterThread(this);
			indeterminateUpdaterThread.start();
		}
	}
	
	static class IndeterminateUpdaterThread extends Thread {
		private int oldValue;
		private volatile boolean canceled;
		final ProgressDisplay display;

		public IndeterminateUpdaterThread(ProgressDisplay display) {
			this.display = display;
			// Captured on the creating thread, before the first sweep step can change the bar.
			this.oldValue = display.progressBar.getValue();
		}
		
		public void run() {
			while (!canceled) {
				// In full-cycle mode the current sweep is finished even after cancel.
				for (int i = 0; i <= 100 && (display.indeterminateFullCycle || !canceled); i += 5) {
					final int v = i;
					// Each value is handed to the event thread, since this thread must not touch
					// the bar directly.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							display.setPercentCompleted(v);
						}
					});

					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						// Interruption is ignored.
					}
				}
			}
			// Restores the old value after the last sweep update has been queued.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					display.setPercentCompleted(oldValue);
				}
			});
		}
		
		public void cancel() {
			canceled = true;
		}		
	}
	
	public void activate() {
		// For subclass.
	}

	/**
	 * Shows the messages and values of a running operation in a progress display; questions get
	 * the answer that lets the operation go on.
	 */
	public static class Adapter implements com.install4j.api.context.ProgressInterface {
		private final ProgressDisplay progressDisplay;
		/**
		 * Remembers the last reported value, so getPercentCompleted does not need to read the bar
		 * from another thread.
		 */
		private int percentCompleted;

		public Adapter(ProgressDisplay progressDisplay) {
			this.progressDisplay = progressDisplay;
		}

		/**
		 * Queued in call order, so messages and percentages appear in the order the operation
		 * reported them.
		 */
		public void setStatusMessage(final String message) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressDisplay.setStatusMessage(message);
				}
			});
		}

		public void setDetailMessage(final String message) {
			// Dropped when the display has no detail label.
			if (progressDisplay.hasDetail()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressDisplay.setDetailMessage(message);
					}
				});
			}
		}

		public void setPercentCompleted(final int percent) {
			percentCompleted = percent;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressDisplay.setPercentCompleted(percent);
				}
			});
		}

		public int getPercentCompleted() {
			return percentCompleted;
		}

		public void setSecondaryPercentCompleted(int percent) {
		}

		public void setIndeterminateProgress(boolean indeterminate) {
		}

		public void showFailure(String message) {
			setStatusMessage(message);
		}

		public int askOverwrite(java.io.File file) {
			return 0;
		}

		public int askRetry(java.io.File file) {
			return 0;
		}

		public boolean askContinue(java.io.File file) {
			return true;
		}
	}
}
