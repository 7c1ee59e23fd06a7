/*
 * First screen of the download wizard, with Previous hidden since there is nothing before it. It
 * shows a fixed introduction explaining that a list of JREs not yet downloaded will be fetched and
 * offered for selection and download.
 */
package com.install4j.gui.jre.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.gui.jre.JREDownloadWizard;
import com.install4j.gui.jre.JREScreen;

import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class WelcomeScreen extends JREScreen {
    private static final String NAME = WelcomeScreen.class.getName();
    private static final String HELP_ID = "install4j.jre.welcome";
    private static final String WELCOME_TEXT = "With this wizard, you can download JREs for bundling with your applications.\n\n" +
            "A list of available JREs that have not already been downloaded is fetched from Northwind Software's website. You can then make your selection and download the JREs you require.\n";
    private DisplayTextArea dtxaWelcome;

    public WelcomeScreen(JREDownloadWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "Welcome";
    }

    protected void setupControls() {
        super.setupControls();
        btnPrevious.setVisible(false);
        dtxaWelcome = new DisplayTextArea();
        dtxaWelcome.setText(WELCOME_TEXT);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent ev) {
                dtxaWelcome.invalidate();
                validate();
            }
        });
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        // The visible text is added through the base class helper from the same constant used for
        // dtxaWelcome.
        addDisplayTextArea(WELCOME_TEXT, gridBagConstraints);
    }
}
