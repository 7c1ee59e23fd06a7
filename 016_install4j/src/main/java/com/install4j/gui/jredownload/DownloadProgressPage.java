package com.install4j.gui.jredownload;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows the progress of the downloads: the current JRE and all JREs, both in percent. A negative
 * current progress means it is not known yet.
 */
public class DownloadProgressPage extends JreDownloadPage {
  private JLabel statusLabel;
  private JLabel detailLabel;
  private JProgressBar currentProgressBar;
  private JProgressBar totalProgressBar;

  public DownloadProgressPage(JreDownloadWizard wizard) {
    super(wizard, "Download");
  }

  protected void initComponents() {
    super.initComponents();
    statusLabel = new JLabel(" ");
    detailLabel = new JLabel(" ");
    currentProgressBar = new JProgressBar(0, 100);
    currentProgressBar.setStringPainted(true);
    totalProgressBar = new JProgressBar(0, 100);
    totalProgressBar.setStringPainted(true);
    JPanel panel = new JPanel(new GridLayout(0, 1, 0, 5));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.add(statusLabel);
    panel.add(detailLabel);
    panel.add(currentProgressBar);
    panel.add(new JLabel("Total progress:"));
    panel.add(totalProgressBar);
    contentPanel.add(panel, java.awt.BorderLayout.NORTH);
  }

  public void setStatusText(String text) {
    statusLabel.setText(text);
  }

  public void setDetailText(String text) {
    detailLabel.setText(text);
  }

  public void setCurrentProgress(int percent) {
    if (percent < 0) {
      currentProgressBar.setIndeterminate(true);
    } else {
      currentProgressBar.setIndeterminate(false);
      currentProgressBar.setValue(percent);
    }
  }

  public void setTotalProgress(int percent) {
    totalProgressBar.setValue(percent);
  }

  public void activate() {
    super.activate();
    backButton.setEnabled(false);
    nextButton.setEnabled(false);
  }
}
