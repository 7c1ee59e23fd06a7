package com.welrovan.wizard.steps;

import com.common.config.ExecutableSettings;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * The executable step with the working directory the executable changes to at start.
 */
public class DefaultExecutableStep extends ExecutableStep {
    private JCheckBox changeDirCheckBox;
    private JTextField workingDirField;

    public DefaultExecutableStep(ConfigWizard wizard) {
        super(wizard, DefaultExecutableStep.class.getName());
        buildUi();
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        changeDirCheckBox = new JCheckBox("Change working directory to:");
        workingDirField = new JTextField();
    }

    protected void layoutOptions(GridBagConstraints gc) {
        addRow(changeDirCheckBox, workingDirField, gc);
    }

    protected void loadOptions(ExecutableSettings settings) {
        changeDirCheckBox.setSelected(settings.isChangeWorkingDirectory());
        workingDirField.setText(settings.getWorkingDirectory(false));
    }

    protected void saveOptions(ExecutableSettings settings) {
        settings.setChangeWorkingDir(changeDirCheckBox.isSelected());
        settings.setWorkingDir(workingDirField.getText().trim());
    }
}
