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
    /** Start types as stored: 2 starts the service automatically, 1 on demand. */
    private static final int[] START_TYPES = {2, 1};
    private static final String[] START_TYPE_NAMES = {"Auto start", "Start on demand"};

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
        startTypeCombo = new JComboBox(START_TYPE_NAMES);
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
        startTypeCombo.setSelectedIndex(startType == 1 ? 1 : startType == 2 ? 0 : -1);
        dependenciesField.setText(settings.getWindowsDependencies(false));
    }

    protected void save() {
        ExecutableSettings settings = getConfig().getExecutableSettings();
        settings.setServiceDescription(descriptionField.getText().trim());
        // with no start type selected (another stored value) the stored one is kept
        if (startTypeCombo.getSelectedIndex() >= 0) {
            settings.setServiceStartType(START_TYPES[startTypeCombo.getSelectedIndex()]);
        }
        settings.setWindowsDependencies(dependenciesField.getText().trim());
    }
}
