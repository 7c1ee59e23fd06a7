package com.toolkit.gui.wizard;

import com.welneria.framework.wizard.WizardStepNode;

/**
 * One step in the step tree of a wizard frame, as a sub step list hands it out.
 */
public class StepEntry {

    private final WizardStepNode node;

    public StepEntry(WizardStepNode node) {
        this.node = node;
    }

    public String getId() {
        return node.getPhaseName();
    }

    public String getTitle() {
        return node.getLabelText();
    }
}
