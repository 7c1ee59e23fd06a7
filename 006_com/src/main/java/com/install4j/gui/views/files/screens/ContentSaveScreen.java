/*
 * Final wizard screen that shows a completion message, disables the forward button and relabels
 * the finish button "Ok". Clicking it calls ContentWizard.save and then hides the wizard; every
 * other event goes to ContentScreen.
 */
package com.install4j.gui.views.files.screens;

import com.install4j.gui.views.files.ContentScreen;
import com.install4j.gui.views.files.ContentWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

public class ContentSaveScreen extends ContentScreen {

    private static final String NAME = ContentSaveScreen.class.getName();

    private static final String HELP_ID_ENDING = "finished";

    private static final String SAVE_TEXT = "Your addition to the distribution tree has been defined completely.\n\nTo add it to the distribution tree, please click on Ok. ";

    public ContentSaveScreen(ContentWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public void actionPerformed(ActionEvent event) {
        // Save runs before the wizard is hidden, so the new entry is stored before the window
        // closes.
        if (event.getSource() == btnFinish) {
            ((ContentWizard) getWizardBase()).save();
            getWizardBase().setVisible(false);
        } else {
            super.actionPerformed(event);
        }
    }

    public String getIndexDescription() {
        return "Finished";
    }

    protected String getTitle() {
        return "Finished";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();
        btnForward.setEnabled(false);
        btnFinish.setText("Ok");
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        addDisplayTextArea(SAVE_TEXT, gridBagConstraints);
    }
}
