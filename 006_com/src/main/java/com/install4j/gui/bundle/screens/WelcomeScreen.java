/*
 * Opening screen of the bundle wizard, which shows a fixed explanatory text and hides the Previous
 * button. addScreenContent adds WELCOME_TEXT through the base class's addDisplayTextArea.
 * setupControls also places the same text in dtxaWelcome, and the resize listener registered in
 * setupEventHandlers acts on that field.
 */
package com.install4j.gui.bundle.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.gui.bundle.BundleScreen;
import com.install4j.gui.bundle.BundleWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class WelcomeScreen extends BundleScreen {
    private static final String NAME = WelcomeScreen.class.getName();
    private static final String HELP_ID = "install4j.bundle.welcome";

    private static final String WELCOME_TEXT =
            "With this wizard, you can create JRE bundles that can be used by install4j.\n\n" +
                    "Custom JRE bundles are useful if you want to bundle a JRE version that is not provided by example-vendor" +
                    " or if you have to make non-standard modifications to your JRE. To download a pre-made JRE bundle, please use the JRE download wizard instead.\n\n" +
                    "Please note that the JRE bundle wizard can only create JRE bundles for the platform you're currently running on.\n";

    private DisplayTextArea dtxaWelcome;

    public WelcomeScreen(BundleWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "Welcome";
    }

    /**
     * dtxaWelcome must be created here, before setupEventHandlers installs the listener that uses
     * it.
     */
    protected void setupControls() {
        super.setupControls();
        btnPrevious.setVisible(false);
        dtxaWelcome = new DisplayTextArea();
        dtxaWelcome.setText(WELCOME_TEXT);
    }

    /**
     * On every resize dtxaWelcome is marked invalid and the screen's layout is validated again, so
     * sizes are recomputed for the new width.
     */
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                dtxaWelcome.invalidate();
                validate();
            }
        });
    }

    /**
     * Only the text block built by addDisplayTextArea from WELCOME_TEXT is added to the layout
     * here.
     */
    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        addDisplayTextArea(WELCOME_TEXT, gridBagConstraints);
    }
}
