/*
 * Last wizard page: it shows a completion message, disables Back and relabels Next as OK. Pressing
 * OK calls removeEntry on the editor context and then hides that context; other actions go to the
 * superclass.
 */
package com.install4j.gui.views.filedefinition;

import com.install4j.gui.views.fileentry.DistributionEntryEditor;
import com.install4j.gui.views.fileentry.FilesStep;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

public class FinishedStep extends FilesStep {
    private static final String className = FinishedStep.class.getName();
    private static final String wizardHelpId = "install4j.steps.files.definition.wizard";
    private static final String completionText = "Your addition to the distribution tree has been defined completely.\n\n" +
                                                 "To add it to the distribution tree, please click on Ok. ";

    public FinishedStep(DistributionEntryEditor parentView) {
        super(parentView, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // getContext() is cast to DistributionEntryEditor, so this page only works inside that
        // editor.
        if (event.getSource() == nextButton) {
            ((DistributionEntryEditor) getContext()).removeEntry();
            getContext().setVisible(false);
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    public String getDisplayName() {
        return "Finished";
    }

    @Override
    protected String getTitleText() {
        return "Finished";
    }

    @Override
    public String getStepKey() {
        return wizardHelpId;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        backButton.setEnabled(false);
        nextButton.setText("OK");
    }

    @Override
    protected void layoutComponents(GridBagConstraints gridBagConstraints) {
        addDescription(completionText, gridBagConstraints);
    }
}
