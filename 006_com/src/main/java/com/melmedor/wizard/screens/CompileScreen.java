/*
 * Wizard screen shown while the executable is built: compile() starts a CompileThread with this
 * screen as its MessageSink. guiMessage posts the status text and progress bar values to the Swing
 * event thread. compileError shows messages in an error dialog, and the other sink callbacks are
 * ignored. Cancel asks the thread to stop and returns to the previous phase only if cancel reports
 * success. The forward, previous and finish buttons are hidden.
 */
package com.melmedor.wizard.screens;

import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.MessageSink;
import com.melmedor.wizard.CompileThread;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class CompileScreen extends MelmeDorScreen implements MessageSink {

  private static final String NAME = CompileScreen.class.getName();
  private static final String HELP_ID = "melmedor.wizard.compile";
  private static final int MIN_TOTAL_TIME = 1000;
  /**
   * Fraction the bar advances on each animation tick: 1.25 percent, so a full run from 0 to 1
   * takes 80 ticks of 12 ms, about one second.
   */
  private static final float PERCENT_STEP = 0.0125f;
  private static final String COMPILE_TEXT = "The executable for your " + MelmeDorApplication.NAME +
          " project is being compiled." +
          "Clicking [Cancel] stops the compilation process and displays the previous step.\n\n";

  private JProgressBar progressBar;
  private JLabel lblStatusMessage;

  private CompileThread compileThread;
  /**
   * Fraction from 0 to 1 reached by the previous guiMessage call; compile() resets it to 0 so each
   * run animates from the start.
   */
  private float lastPercent;

  public CompileScreen(MelmeDorWizard wizard) {
    super(wizard, NAME);
    initScreen();
  }

  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    // The boolean result of cancel decides whether the wizard steps back or the screen stays.
    if (source == btnCancel) {
      if (compileThread.cancel()) {
        getWizardBase().previousPhase();
      }
    } else {
      super.actionPerformed(event);
    }
  }

  public String getHelpId() {
    return HELP_ID;
  }

  /**
   * Runs on the caller's thread, so each label and bar update is posted with invokeLater, and the
   * 12 ms sleeps hold the caller while the bar steps from lastPercent up to percentDone. For
   * example, going from 0.2 toward 0.3 posts the truncated values 20, 21, 22, 23, 25 and so on.
   */
  public void guiMessage(String status, float percentDone) {
    final String text = status;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        lblStatusMessage.setText(text);
      }
    });
    for (float i = lastPercent; i <= percentDone; i += PERCENT_STEP) {
      final float value = i;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          progressBar.setValue((int)(value*100));
        }
      });
      try {
        Thread.sleep(12);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    // If percentDone was below lastPercent, the loop drew nothing, but the lower value still
    // becomes the next starting point.
    lastPercent = percentDone;
  }

  public void terminalMessage(String line, boolean error) {
    // do nothing
  }

  public void pushPrefix(String prefix) {
    // do nothing
  }

  public void addPrefix(String prefix) {
    // do nothing
  }

  public void popPrefix() {
    // do nothing
  }

  public void compileError(String message) {
    Exe4JGUIHelper.showMessage(getParentWindow(), message, JOptionPane.ERROR_MESSAGE);
  }

  protected String getTitle() {
    return "Compiling executable";
  }

  /**
   * Must be called before Cancel can be pressed, because actionPerformed dereferences
   * compileThread.
   */
  public void compile() {
    lastPercent = 0;
    compileThread = new CompileThread(this);
    compileThread.start();
  }

  protected void setupControls() {
    super.setupControls();
    btnForward.setVisible(false);
    btnPrevious.setVisible(false);
    btnFinish.setVisible(false);
    progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
    // Placeholder text that the first guiMessage call replaces.
    lblStatusMessage = new JLabel("test status");
  }

  protected void addScreenContent(GridBagConstraints gbc) {
    addDisplayTextArea(COMPILE_TEXT, gbc);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 0, 0, 5);
    add(lblStatusMessage, gbc);
    gbc.gridy++;
    add(progressBar, gbc);
  }
}
