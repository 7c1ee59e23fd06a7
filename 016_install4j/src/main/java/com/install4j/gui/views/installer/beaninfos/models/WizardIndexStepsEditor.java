package com.install4j.gui.views.installer.beaninfos.models;

/**
 * Edit dialog customizer for the steps of a wizard index: one row per step with its key and the
 * text that the index shows.
 */
public class WizardIndexStepsEditor extends KeyValuePairsModel {
    public WizardIndexStepsEditor() {
        super("Step key", "Step text");
    }
}
