package com.welrovan.wizard.steps;

import com.common.config.elements.VersionInfo;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The version info step with the internal name of the executable.
 */
public class DefaultVersionInfoStep extends VersionInfoStep {
    private JTextField internalNameField;

    public DefaultVersionInfoStep(ConfigWizard wizard) {
        super(wizard, DefaultVersionInfoStep.class.getName());
        buildUi();
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        internalNameField = new JTextField();
    }

    protected void layoutFields(GridBagConstraints gc) {
        addRow(new JLabel("Internal name:"), internalNameField, gc);
    }

    protected void loadFields(VersionInfo versionInfo) {
        internalNameField.setText(versionInfo.getInternalName(false));
    }

    protected void saveFields(VersionInfo versionInfo) {
        versionInfo.setInternalName(internalNameField.getText().trim());
    }
}
