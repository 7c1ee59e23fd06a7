/*
 * Final screen of the wizard, which reports where the bundle file was saved. addScreenContent
 * creates a bold file label between two fixed text blocks. Each time the screen is shown, activate
 * fills that label from the wizard's getBundleFile, so addScreenContent must have run before the
 * first activation. The Cancel button is relabelled Finish and quits the wizard through cancel,
 * and Forward and Previous are hidden.
 */
package com.install4j.gui.bundle.screens;

import com.install4j.gui.bundle.BundleScreen;
import com.install4j.gui.bundle.BundleWizard;

import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

public class FinishedScreen extends BundleScreen {
    private static final String NAME = FinishedScreen.class.getName();
    private static final String HELP_ID = "install4j.bundle.finished";

    private static final String FINISHED_TEXT_START = "The JRE bundle has been created and the .tar.gz file has been saved to\n";
    private static final String FINISHED_TEXT_END = "\n\nYou can now select this JRE in the \"Bundled JRE\" step in the media file wizard.\n";

    private JLabel lblFile;

    public FinishedScreen(BundleWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    /**
     * The label is set before super.activate, so the path is already in place when the base class
     * activation runs.
     */
    public void activate() {
        lblFile.setText(getBundleWizard().getBundleFile());
        super.activate();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "JRE bundle has been created";
    }

    /**
     * Because the Cancel button carries the Finish label, pressing Finish ends up here and quits
     * the whole wizard.
     */
    protected void cancel() {
        getWizardBase().quit();
    }

    protected void setupControls() {
        super.setupControls();
        btnCancel.setText("Finish");
        btnForward.setVisible(false);
        btnPrevious.setVisible(false);
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        addDisplayTextArea(FINISHED_TEXT_START, gridBagConstraints);
        // The label is created here rather than in setupControls, so activate relies on this
        // layout step having run.
        lblFile = new JLabel("");
        lblFile.setFont(lblFile.getFont().deriveFont(Font.BOLD));
        add(lblFile, gridBagConstraints);
        addDisplayTextArea(FINISHED_TEXT_END, gridBagConstraints);
    }
}
