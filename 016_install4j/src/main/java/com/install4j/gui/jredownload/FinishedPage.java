package com.install4j.gui.jredownload;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Last page of the JRE download wizard.
 */
public class FinishedPage extends JreDownloadPage {

  public FinishedPage(JreDownloadWizard wizard) {
    super(wizard, "Finished");
  }

  protected void initComponents() {
    super.initComponents();
    JLabel label = new JLabel("The selected JREs have been downloaded and can now be bundled with your media files.");
    label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    contentPanel.add(label, java.awt.BorderLayout.NORTH);
  }

  public void activate() {
    super.activate();
    backButton.setEnabled(false);
    nextButton.setText("Finish");
    cancelButton.setEnabled(false);
  }
}
