package com.welrovan.wizard.steps;

import com.common.config.elements.VersionInfo;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The version information resource of the executable. Subclasses add their fields below
 * (layoutFields, loadFields, saveFields).
 */
public abstract class VersionInfoStep extends ConfigStep {
    private JCheckBox generateCheckBox;
    private JTextField fileVersionField;
    private JTextField descriptionField;
    private JTextField copyrightField;

    public VersionInfoStep(ConfigWizard wizard, String id) {
        super(wizard, id);
    }

    public String getHelpId() {
        return "wizard.versionInfo";
    }

    protected String getTitle() {
        return "Version info";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        generateCheckBox = new JCheckBox("Generate version info");
        fileVersionField = new JTextField();
        descriptionField = new JTextField();
        copyrightField = new JTextField();
    }

    protected void layoutContent(GridBagConstraints gc) {
        add(generateCheckBox, gc);
        gc.gridy++;
        addRow(new JLabel("File version:"), fileVersionField, gc);
        addRow(new JLabel("File description:"), descriptionField, gc);
        addRow(new JLabel("Legal copyright:"), copyrightField, gc);
        layoutFields(gc);
    }

    protected abstract void layoutFields(GridBagConstraints gc);

    protected abstract void loadFields(VersionInfo versionInfo);

    protected abstract void saveFields(VersionInfo versionInfo);

    @Override
    public boolean validateInput() {
        return !generateCheckBox.isSelected() || checkRequired(ConfigWizard.VERSION_INFO_ID, fileVersionField, "file version");
    }

    protected void load() {
        VersionInfo versionInfo = getConfig().getExecutableSettings().getVersionInfo();
        generateCheckBox.setSelected(versionInfo.isGenerateVersionInfo());
        fileVersionField.setText(versionInfo.getFileVersion(false));
        descriptionField.setText(versionInfo.getFileDescription(false));
        copyrightField.setText(versionInfo.getLegalCopyright(false));
        loadFields(versionInfo);
    }

    protected void save() {
        VersionInfo versionInfo = getConfig().getExecutableSettings().getVersionInfo();
        versionInfo.setGenerateVersionInfo(generateCheckBox.isSelected());
        versionInfo.setFileVersion(fileVersionField.getText().trim());
        versionInfo.setFileDescription(descriptionField.getText().trim());
        versionInfo.setLegalCopyright(copyrightField.getText().trim());
        saveFields(versionInfo);
    }
}
