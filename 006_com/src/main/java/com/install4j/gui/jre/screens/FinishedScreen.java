/*
 * Final screen of the download wizard: it shows a completion message and turns the Cancel button
 * into a Finish button. Forward and Previous are hidden. Pressing the relabelled button calls the
 * overridden cancel, which quits the wizard instead of running the base class's cancel handling.
 */
package com.install4j.gui.jre.screens;

import com.install4j.gui.jre.JREDownloadWizard;
import com.install4j.gui.jre.JREScreen;

import java.awt.GridBagConstraints;

public class FinishedScreen extends JREScreen {
    private static final String NAME = FinishedScreen.class.getName();
    private static final String HELP_ID = "install4j.jre.finished";
    private static final String FINISHED_TEXT = "All selected JREs have been donwloaded.\n\n" +
            "You can now select these JREs in the \"Bundled JRE\" step in the media file wizard.\n";

    public FinishedScreen(JREDownloadWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "Download complete";
    }

    /**
     * Quits directly, because after a completed download there is nothing to cancel.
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
        addDisplayTextArea(FINISHED_TEXT, gridBagConstraints);
    }
}
