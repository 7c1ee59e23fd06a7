package com.toolkit.swing.wizard;

/**
 * Told when a step of a wizard becomes visible. A WizardDialog that implements it is told
 * about its own steps.
 */
public interface WizardStepListener {

    void onPageShown(String pageName);
}
