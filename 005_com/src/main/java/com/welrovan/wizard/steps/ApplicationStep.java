package com.welrovan.wizard.steps;

import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The name of the application and the directory the executable is written to.
 */
public class ApplicationStep extends ConfigStep {
    private JTextField nameField;
    private JTextField directoryField;

    public ApplicationStep(ConfigWizard wizard) {
        super(wizard, ApplicationStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.application";
    }

    protected String getTitle() {
        return "Configure application";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        nameField = new JTextField();
        directoryField = new JTextField();
    }

    protected void layoutContent(GridBagConstraints gc) {
        addRow(new JLabel("Short name:"), nameField, gc);
        addRow(new JLabel("Output directory:"), createFileField(directoryField, true, "Choose the output directory"), gc);
    }

    @Override
    public boolean validateInput() {
        return checkRequired(ConfigWizard.APPLICATION_ID, nameField, "short name")
                && checkRequired(ConfigWizard.APPLICATION_ID, directoryField, "output directory");
    }

    protected void load() {
        nameField.setText(getConfig().getNameSettings().getName(false));
        directoryField.setText(getConfig().getExecutableSettings().getDirectory(false));
    }

    protected void save() {
        getConfig().getNameSettings().setName(nameField.getText().trim());
        getConfig().getExecutableSettings().setDirectory(directoryField.getText().trim());
    }
}
