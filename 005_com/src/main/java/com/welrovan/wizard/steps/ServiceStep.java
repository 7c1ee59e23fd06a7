package com.welrovan.wizard.steps;

import com.common.config.ExecutableSettings;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Options of a service executable: its description, how it starts and the services it depends
 * on.
 */
public class ServiceStep extends ConfigStep {
    private static final String[] START_TYPES = {"Automatic", "Manual"};

    private JTextField descriptionField;
    private JComboBox startTypeCombo;
    private JTextField dependenciesField;

    public ServiceStep(ConfigWizard wizard) {
        super(wizard, ServiceStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.service";
    }

    protected String getTitle() {
        return "Service options";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        descriptionField = new JTextField();
        startTypeCombo = new JComboBox(START_TYPES);
        dependenciesField = new JTextField();
    }

    protected void layoutContent(GridBagConstraints gc) {
        addRow(new JLabel("Service description:"), descriptionField, gc);
        addRow(new JLabel("Start type:"), startTypeCombo, gc);
        addRow(new JLabel("Dependencies (comma separated):"), dependenciesField, gc);
    }

    protected void load() {
        ExecutableSettings settings = getConfig().getExecutableSettings();
        descriptionField.setText(settings.getServiceDescription(false));
        int startType = settings.getServiceStartType();
        startTypeCombo.setSelectedIndex(startType >= 0 && startType < START_TYPES.length ? startType : 0);
        dependenciesField.setText(settings.getWindowsDependencies(false));
    }

    protected void save() {
        ExecutableSettings settings = getConfig().getExecutableSettings();
        settings.setServiceDescription(descriptionField.getText().trim());
        settings.setServiceStartType(startTypeCombo.getSelectedIndex());
        settings.setWindowsDependencies(dependenciesField.getText().trim());
    }
}
