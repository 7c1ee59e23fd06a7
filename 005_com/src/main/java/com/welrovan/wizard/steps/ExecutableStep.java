package com.welrovan.wizard.steps;

import com.common.config.ExecutableSettings;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The executable: its name, its icon and whether only one instance may run. Subclasses add their
 * options below (layoutOptions, loadOptions, saveOptions). The advanced options button leads to
 * the sub steps of the executable step.
 */
public abstract class ExecutableStep extends ConfigStep {
    private JTextField nameField;
    private JCheckBox customIconCheckBox;
    private JTextField iconField;
    private JCheckBox singleInstanceCheckBox;

    public ExecutableStep(ConfigWizard wizard, String id) {
        super(wizard, id);
    }

    public String getHelpId() {
        return "wizard.executable";
    }

    protected String getTitle() {
        return "Configure the executable";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        nameField = new JTextField();
        customIconCheckBox = new JCheckBox("Icon file:");
        iconField = new JTextField();
        singleInstanceCheckBox = new JCheckBox("Allow only a single running instance of the application");
    }

    protected void layoutContent(GridBagConstraints gc) {
        addRow(new JLabel("Executable name:"), nameField, gc);
        addRow(customIconCheckBox, createFileField(iconField, false, "Choose the icon file"), gc);
        add(singleInstanceCheckBox, gc);
        gc.gridy++;
        layoutOptions(gc);
        gc.fill = GridBagConstraints.NONE;
        add(createAdvancedButton(ConfigWizard.EXECUTABLE_ID), gc);
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
    }

    protected abstract void layoutOptions(GridBagConstraints gc);

    protected abstract void loadOptions(ExecutableSettings settings);

    protected abstract void saveOptions(ExecutableSettings settings);

    @Override
    public boolean validateInput() {
        if (!checkRequired(ConfigWizard.EXECUTABLE_ID, nameField, "executable name")) {
            return false;
        }
        return !customIconCheckBox.isSelected() || checkRequired(ConfigWizard.EXECUTABLE_ID, iconField, "icon file");
    }

    protected void load() {
        ExecutableSettings settings = getConfig().getExecutableSettings();
        nameField.setText(settings.getExecutableName(false));
        customIconCheckBox.setSelected(settings.isUseCustomIcon());
        iconField.setText(settings.getCustomIcoFile(false));
        singleInstanceCheckBox.setSelected(settings.isSingleInstance());
        loadOptions(settings);
    }

    protected void save() {
        ExecutableSettings settings = getConfig().getExecutableSettings();
        settings.setExecutableName(nameField.getText().trim());
        settings.setUseCustomIcon(customIconCheckBox.isSelected());
        settings.setCustomIcoFile(iconField.getText().trim());
        settings.setSingleInstance(singleInstanceCheckBox.isSelected());
        saveOptions(settings);
    }
}
