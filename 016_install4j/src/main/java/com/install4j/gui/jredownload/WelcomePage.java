package com.install4j.gui.jredownload;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

/**
 * First page of the JRE download wizard: tells what the wizard does.
 */
public class WelcomePage extends JreDownloadPage {

  public WelcomePage(JreDownloadWizard wizard) {
    super(wizard, "Welcome");
  }

  protected void initComponents() {
    super.initComponents();
    JTextArea text = new JTextArea("With this wizard, you can download JREs for bundling with your applications.\n\n" +
            "A list of available JREs that have not been downloaded yet is fetched from the server. " +
            "You can then select the JREs you require and download them.");
    text.setEditable(false);
    text.setOpaque(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    contentPanel.add(text);
  }

  public void activate() {
    super.activate();
    backButton.setEnabled(false);
  }
}
