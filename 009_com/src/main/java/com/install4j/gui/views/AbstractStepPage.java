package com.install4j.gui.views;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A page of the installer settings: it fills its fields from the project (updateFields), writes
 * them back (saveFields) and checks them (validateInput). A change in a field marks the view as
 * modified.
 */
public abstract class AbstractStepPage extends AbstractStep {
    /** The indentation of controls that belong to the control above them. */
    protected static final int INDENT = 20;

    private final DefinitionEditorHost stepView;
    private boolean modified;

    protected AbstractStepPage(DefinitionEditorHost stepView) {
        super(stepView);
        this.stepView = stepView;
    }

    public DefinitionEditorHost getStepView() {
        return stepView;
    }

    public abstract void updateFields(boolean reload);

    public abstract void saveFields();

    public boolean validateInput() {
        return true;
    }

    @Override
    public void loadValues(boolean fromDisk) {
        super.loadValues(fromDisk);
        updateFields(fromDisk);
        modified = false;
    }

    @Override
    public void saveValues() {
        saveFields();
        modified = false;
    }

    @Override
    public boolean validate() {
        return validateInput();
    }

    protected void onFieldChanged() {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    protected JComponent wrapField(JTextField textField) {
        return wrap(textField);
    }
}
