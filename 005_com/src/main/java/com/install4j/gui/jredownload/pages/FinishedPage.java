/*
 * The last step shows a completion message, renames the finish button to Finish and hides Next and
 * Back. Finishing calls the wizard's onClose, which cancels any worker that was started and closes
 * the dialog.
 */
package com.install4j.gui.jredownload.pages;

import com.install4j.gui.jre.DownloadWizardPage;
import com.install4j.gui.jre.JreDownloadWizard2;

import java.awt.GridBagConstraints;

public class FinishedPage extends DownloadWizardPage {

    private static final String PAGE_NAME = FinishedPage.class.getName();

    private static final String FINISHED_TEXT =
        "All selected JREs have been downloaded.\n\n" +
        "You can now select these JREs in the \"Bundled JRE\" step in the media file wizard.\n";

    public FinishedPage(JreDownloadWizard2 wizard) {
        super(wizard, PAGE_NAME);
        initialize();
    }

    @Override
    protected String getTitle() {
        return "Download complete";
    }

    /**
     * Goes through the wizard's onClose, so the worker threads are cancelled along with the
     * dialog.
     */
    @Override
    protected void onFinish() {
        getWizard().onClose();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        finishButton.setText("Finish");
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }

    @Override
    protected void layoutContent(GridBagConstraints c) {
        addDescription(FINISHED_TEXT, c);
    }
}
