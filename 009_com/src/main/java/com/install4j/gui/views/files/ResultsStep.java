/*
 * Shows the distribution tree as a read-only ResultsTree in a wizard step, and rebuilds it
 * whenever the step is shown, so it always reflects the current definition.
 */
package com.install4j.gui.views.files;

import com.install4j.gui.views.AbstractStep;
import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.files.results.ResultsTree;

import java.awt.GridBagConstraints;

public class ResultsStep extends AbstractStep {
    private static final String HELP_ID = "install4j.steps.files.results";
    private ResultsTree resultsTree;

    public ResultsStep(DistributionView context) {
        super(context);
    }

    public String getStepTitle() {
        return "View Results";
    }

    public String getStepDescription() {
        return "In this step, you can check whether the definition of the distribution tree is correct. The tree " +
                "shows a read-only representation of all distributed files. ";
    }

    public void enterStep(boolean forward) {
        super.enterStep(forward);
        // When the step is already on screen as it is entered, onShow is called directly, so the
        // tree is rebuilt at once.
        if (isShowing()) {
            onShow();
        }
    }

    public void onShow() {
        super.onShow();
        // Rebuilding runs after the superclass's show handling.
        resultsTree.refreshTree();
    }

    protected String getHelpTopic() {
        return HELP_ID;
    }

    protected void createComponents() {
        super.createComponents();
        resultsTree = new ResultsTree((DistributionView) getParentView(), null, "Files in distribution tree:", true);
    }

    protected void layoutComponents() {
        super.layoutComponents();

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        add(resultsTree, c);
    }
}
