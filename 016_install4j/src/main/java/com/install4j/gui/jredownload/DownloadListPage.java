package com.install4j.gui.jredownload;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shown while the list of JREs is fetched; the fetcher goes on to the next step when it has the
 * list, or back when it fails.
 */
public class DownloadListPage extends JreDownloadPage {

  public DownloadListPage(JreDownloadWizard wizard) {
    super(wizard, "Download list of JREs");
  }

  protected void initComponents() {
    super.initComponents();
    JPanel panel = new JPanel(new BorderLayout(0, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.add(new JLabel("The list of available JREs is being downloaded ..."), BorderLayout.NORTH);
    JProgressBar progressBar = new JProgressBar();
    progressBar.setIndeterminate(true);
    panel.add(progressBar, BorderLayout.CENTER);
    contentPanel.add(panel, BorderLayout.NORTH);
  }

  public void activate() {
    super.activate();
    backButton.setEnabled(false);
    nextButton.setEnabled(false);
  }
}
