/*
 * The first step shows the introductory text through addDescription, with Back hidden because no
 * step comes before it. It also creates a MessageArea holding the same text, and a resize listener
 * invalidates that area and revalidates the page so its wrapping follows the page width.
 */
package com.install4j.gui.jredownload.pages;

import com.install4j.gui.jre.DownloadWizardPage;
import com.install4j.gui.jre.JreDownloadWizard2;
import com.framework.core.swing.MessageArea;

import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class WelcomePage extends DownloadWizardPage {

    private static final String PAGE_NAME = WelcomePage.class.getName();

    private static final String WELCOME_TEXT =
        "With this wizard, you can download JREs for bundling with your " +
        "applications.\n\nA list of available JREs that have not already " +
        "been downloaded is fetched from Northwind Labs' website. You " +
        "can then make your selection and download the JREs you require.\n";

    private MessageArea welcomeTextArea;

    public WelcomePage(JreDownloadWizard2 wizard) {
        super(wizard, PAGE_NAME);
        initialize();
    }

    @Override
    protected String getTitle() {
        return "Welcome";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Back is hidden rather than disabled because this is the first step.
        backButton.setVisible(false);
        welcomeTextArea = new MessageArea();
        welcomeTextArea.setText(WELCOME_TEXT);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                welcomeTextArea.invalidate();
                WelcomePage.this.validate();
            }
        });
    }

    @Override
    protected void layoutContent(GridBagConstraints c) {
        addDescription(WELCOME_TEXT, c);
    }
}
