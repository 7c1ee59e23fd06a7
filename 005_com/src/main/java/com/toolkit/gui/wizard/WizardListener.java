package com.toolkit.gui.wizard;

/**
 * Told each time a wizard frame shows a step, and with WizardFrame.COMPLETED_ID when the user
 * finishes the wizard.
 */
public interface WizardListener {

    void showStep(String stepId);
}
