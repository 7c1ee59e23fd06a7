package com.welrovan.wizard.steps;

import com.common.config.ExecutableSettings;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Redirection of the standard error and output streams into files.
 */
public class RedirectionStep extends ConfigStep {
    private JCheckBox stderrCheckBox;
    private JTextField stderrField;
    private JCheckBox stdoutCheckBox;
    private JTextField stdoutField;

    public RedirectionStep(ConfigWizard wizard) {
        super(wizard, RedirectionStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.redirection";
    }

    protected String getTitle() {
        return "Redirection";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        stderrCheckBox = new JCheckBox("Redirect stderr to:");
        stderrField = new JTextField();
        stdoutCheckBox = new JCheckBox("Redirect stdout to:");
        stdoutField = new JTextField();
    }

    protected void layoutContent(GridBagConstraints gc) {
        addRow(stderrCheckBox, stderrField, gc);
        addRow(stdoutCheckBox, stdoutField, gc);
    }

    @Override
    public boolean validateInput() {
        return (!stderrCheckBox.isSelected() || checkRequired(ConfigWizard.REDIRECTION_ID, stderrField, "stderr file"))
                && (!stdoutCheckBox.isSelected() || checkRequired(ConfigWizard.REDIRECTION_ID, stdoutField, "stdout file"));
    }

    protected void load() {
        ExecutableSettings settings = getConfig().getExecutableSettings();
        stderrCheckBox.setSelected(settings.isRedirectStderr());
        stderrField.setText(settings.getStderrFile(false));
        stdoutCheckBox.setSelected(settings.isRedirectStdout());
        stdoutField.setText(settings.getStdoutFile(false));
    }

    protected void save() {
        ExecutableSettings settings = getConfig().getExecutableSettings();
        settings.setRedirectStderr(stderrCheckBox.isSelected());
        settings.setStderrFile(stderrField.getText().trim());
        settings.setRedirectStdout(stdoutCheckBox.isSelected());
        settings.setStdoutFile(stdoutField.getText().trim());
    }
}
