/*
 * Modal dialog that shows a message above an indeterminate progress bar while a Runnable runs on
 * its own thread. Showing the dialog starts the task and a watcher thread that joins it and then
 * hides the dialog on the event dispatch thread. Because the dialog is modal, a caller's
 * setVisible(true) returns only after the task ends. The task is read from the runnable field at
 * show time, so setRunnable must be called before showing.
 */
package com.welneria.framework.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class WaitDialog extends CustomDialog {
	private static final int FRAME_WIDTH = 200;

	private JProgressBar progressBar;
	private JLabel lblMessage;
	Runnable runnable;
	
	public WaitDialog(CustomFrame customFrame, Runnable runnable, String message, String title) {
		super(customFrame);
		
		init(runnable, message, title);
	}
	
	public WaitDialog(CustomDialog customDialog, Runnable runnable, String message, String title) {
		super(customDialog);
		
		init(runnable, message, title);
	}
	
	public void setMessage(String message) {
        lblMessage.setText(message);
    }
    
    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
    
    /**
     * The bar animates only while the dialog is shown, so hiding it stops the indeterminate
     * animation.
     */
    public void setVisible(boolean b) {
        if (b) {
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setIndeterminate(false);
        }
        
        super.setVisible(b);
    }
	
	protected int getFrameWidth() {
        return FRAME_WIDTH;
    }
    
    protected int getFrameHeight() {
        return -1;
    }
	
	/**
	 * The controls must exist before setupComponent lays them out and before setMessage writes to
	 * the label.
	 */
	private void init(Runnable runnable, String message, String title) {
        setupControls();
	    setupComponent(title);
	    setupEventHandlers();
        
        setMessage(message);
        setRunnable(runnable);
    }
    
    private void setupControls() {
        progressBar = new JProgressBar();
        // A single space gives the label one line of height when pack measures the dialog; the
        // real message is set afterwards.
        lblMessage = new JLabel(" ");
    }
    
    private void setupComponent(String title) {
        JPanel panel = (JPanel) getContentPane();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        
        c.gridx = 0;
        // RELATIVE with gridx 0 puts each added component in the next row, so the message comes
        // first and the progress bar sits below it.
        c.gridy = GridBagConstraints.RELATIVE;
        c.anchor = GridBagConstraints.NORTHWEST;
        
        panel.add(lblMessage, c);

        // Set after the label is added; GridBagLayout keeps a copy of the constraints at add time,
        // so only the progress bar stretches across the width.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        panel.add(progressBar, c);
        
        setTitle(title);
        setModal(true);
        pack();
        setBounds(getFrameBounds());
    }
    
    private void setupEventHandlers() {
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                // The task runs off the event thread, so this listener returns and the dialog
                // keeps painting.
                final Thread task = new Thread(runnable);
                task.start();
                
                // Hide the dialog once the task has finished
                new Thread() {
                    public void run() {
                        try {
                            // If the watcher is interrupted, it falls through and hides the dialog
                            // anyway.
                            task.join();
                        } catch (InterruptedException ex) {
                            // NO Op
                        }
                        
                        // Hiding is posted to the event dispatch thread because setVisible changes
                        // Swing state.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                setVisible(false);
                            }
                        });
                    }
                }.start();
            }
        });
    }
}
