package com.common.gui.steps;

import com.common.config.elements.VersionInfo;
import com.core.gui.steps.AbstractVersionInfoStep;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.install4j.launcher.Launcher;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * The version info step of a launcher wizard (the version info step of com.core under the names
 * the launcher wizard uses): the description is its help text, validateValue checks a field.
 */
public abstract class TextValueStep extends AbstractVersionInfoStep {

    protected TextValueStep(Component owner, String className) {
        super(owner, className);
    }

    /**
     * Builds the step; called once by the subclass constructor.
     */
    protected void initialize() {
        initStep();
    }

    protected void load() {
        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher != null) {
            VersionInfo versionInfo = launcher.getSettings().getExecutableSettings().getVersionInfo();
            getVersionInfoCheckBox().setSelected(versionInfo.isGenerateVersionInfo());
            getFileVersionField().setText(versionInfo.getFileVersion(false));
            getDescriptionField().setText(versionInfo.getFileDescription(false));
            getCopyrightField().setText(versionInfo.getLegalCopyright(false));
        }
    }

    protected void save() {
        VersionInfo versionInfo = ((LauncherEditor) getWizard()).getLauncher().getSettings().getExecutableSettings().getVersionInfo();
        versionInfo.setGenerateVersionInfo(getVersionInfoCheckBox().isSelected());
        versionInfo.setFileVersion(getFileVersionField().getText().trim());
        versionInfo.setFileDescription(getDescriptionField().getText().trim());
        versionInfo.setLegalCopyright(getCopyrightField().getText().trim());
    }

    protected String getDescription() {
        return "";
    }

    protected String getHelpText() {
        return getDescription();
    }

    /**
     * Whether the text of the field (named value in messages) is acceptable.
     */
    protected boolean validateValue(JTextField valueField, String value) {
        return super.validateField(valueField, value);
    }

    protected boolean validateField(JTextField field, String name) {
        return validateValue(field, name);
    }
}
