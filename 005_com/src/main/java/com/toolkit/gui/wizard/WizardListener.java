package com.toolkit.gui.wizard;

import com.welneria.framework.wizard.WizardCallback;

/**
 * Told each step a wizard frame shows (a WizardCallback under the step names of WizardFrame),
 * and WizardBase.PHASE_COMPLETED when the user finishes the wizard.
 */
public interface WizardListener extends WizardCallback {

    void showStep(String stepId);

    default void doPhase(String phaseName) {
        showStep(phaseName);
    }
}
