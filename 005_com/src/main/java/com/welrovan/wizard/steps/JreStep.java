package com.welrovan.wizard.steps;

import com.common.config.JavaSettings;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.common.wizard.util.GuiUtil;

/**
 * The Java versions the launcher accepts. Every part of a version between '.' or '_' must be a
 * number.
 */
public class JreStep extends ConfigStep {
    private JTextField minVersionField;
    private JTextField maxVersionField;

    public JreStep(ConfigWizard wizard) {
        super(wizard, JreStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.jre";
    }

    protected String getTitle() {
        return "Configure the JRE";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        minVersionField = new JTextField();
        maxVersionField = new JTextField();
    }

    protected void layoutContent(GridBagConstraints gc) {
        addRow(new JLabel("Minimum version:"), minVersionField, gc);
        addRow(new JLabel("Maximum version:"), maxVersionField, gc);
        gc.fill = GridBagConstraints.NONE;
        add(createAdvancedButton(ConfigWizard.JRE_ID), gc);
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
    }

    @Override
    public boolean validateInput() {
        return checkRequired(ConfigWizard.JRE_ID, minVersionField, "minimum version")
                && checkVersion(minVersionField) && checkVersion(maxVersionField);
    }

    private boolean checkVersion(JTextField field) {
        StringTokenizer tokenizer = new StringTokenizer(field.getText().trim(), "._");
        while (tokenizer.hasMoreTokens()) {
            try {
                Integer.parseInt(tokenizer.nextToken());
            } catch (NumberFormatException e) {
                GuiUtil.showMessage(getDialogParent(), "Please enter a valid version number.", JOptionPane.WARNING_MESSAGE);
                field.requestFocus();
                return false;
            }
        }
        return true;
    }

    protected void load() {
        JavaSettings settings = getConfig().getJavaSettings();
        minVersionField.setText(settings.getMinJavaVersion());
        maxVersionField.setText(settings.getMaxJavaVersion());
    }

    protected void save() {
        JavaSettings settings = getConfig().getJavaSettings();
        settings.setMinJavaVersion(minVersionField.getText().trim());
        settings.setMaxJavaVersion(maxVersionField.getText().trim());
    }
}
