/*
 * Shows a read-only tree of the files the distribution tree produces and refreshes it when the
 * step is left, or when it is entered while already visible.
 */
package com.install4j.gui.views.files;

import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.filechooser.FileTreePanel;

import java.awt.GridBagConstraints;

public class ResultsStep extends BaseFormPanel {
    private static final String RESULTS_STEP_KEY = "install4j.steps.files.results";

    private FileTreePanel resultsTree;

    public ResultsStep(FilesStepPanel step) {
        super(step);
    }

    @Override
    public String getTitle() {
        return "View Results";
    }

    @Override
    public String getDescription() {
        return "In this step, you can check whether the definition of the distribution tree is correct. The tree shows a read-only representation of all distributed files. ";
    }

    @Override
    public void onActivated(boolean back) {
        super.onActivated(back);
        // When the panel is already visible on activation, the deactivation path is reused so the
        // tree refreshes at once; this also runs super.onDeactivate.
        if (isShowing()) {
            onDeactivate();
        }
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // refreshIfChanged runs after the base deactivation each time the step is left.
        resultsTree.refreshIfChanged();
    }

    @Override
    protected String getHeader() {
        return RESULTS_STEP_KEY;
    }

    @Override
    protected void preInit() {
        super.preInit();
        // The cast holds because the constructor accepts only a FilesStepPanel.
        resultsTree = new FileTreePanel((FilesStepPanel) getStep(), null, "Files in distribution tree:", true);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // With full weights and BOTH fill, the results tree takes the entire step area.
        add(resultsTree, gridBagConstraints);
    }
}
