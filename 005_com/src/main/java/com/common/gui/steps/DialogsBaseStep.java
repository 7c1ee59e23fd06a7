package com.common.gui.steps;

import com.common.launcher.SplashSettings;
import com.core.gui.WizardStep;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.install4j.launcher.Launcher;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The splash screen options step of a launcher wizard: the size of the splash screen and when it
 * is shown, read from and written to the splash settings of the launcher that the wizard edits.
 */
public abstract class DialogsBaseStep extends WizardStep {
    private JTextField widthField;
    private JTextField heightField;
    private JCheckBox alwaysOnTopCheckBox;
    private JCheckBox hideCheckBox;

    protected DialogsBaseStep(Component owner) {
        super(owner, DialogsBaseStep.class.getName());
        initStep();
    }

    protected String getTitle() {
        return "Splash screen options";
    }

    protected void initComponents() {
        super.initComponents();
        widthField = new JTextField("0", 5);
        heightField = new JTextField("0", 5);
        alwaysOnTopCheckBox = new JCheckBox("Always on top");
        hideCheckBox = new JCheckBox("Hide the splash screen when the first window is shown", true);
    }

    protected void addContent(GridBagConstraints gridBagConstraints) {
        add(new JLabel("Width:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(widthField, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(new JLabel("Height:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(heightField, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(alwaysOnTopCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(hideCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    public boolean isInputValid() {
        return checkSize(widthField) && checkSize(heightField) && super.isInputValid();
    }

    private boolean checkSize(JTextField field) {
        try {
            if (Integer.parseInt(field.getText().trim()) >= 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        JOptionPane.showMessageDialog(this, "Please enter a size in pixels.", getTitle(), JOptionPane.WARNING_MESSAGE);
        field.requestFocus();
        return false;
    }

    protected void load() {
        SplashSettings settings = getSplashSettings();
        if (settings != null) {
            widthField.setText(String.valueOf(settings.getWidth()));
            heightField.setText(String.valueOf(settings.getHeight()));
            alwaysOnTopCheckBox.setSelected(settings.isAlwaysOnTop());
            hideCheckBox.setSelected(settings.isHideOnFirstWindow());
        }
    }

    protected void save() {
        SplashSettings settings = getSplashSettings();
        if (settings != null) {
            settings.setWidth(Integer.parseInt(widthField.getText().trim()));
            settings.setHeight(Integer.parseInt(heightField.getText().trim()));
            settings.setAlwaysOnTop(alwaysOnTopCheckBox.isSelected());
            settings.setHideOnFirstWindow(hideCheckBox.isSelected());
        }
    }

    /**
     * The splash settings of the launcher that the wizard edits; null while none is loaded.
     */
    private SplashSettings getSplashSettings() {
        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        return launcher == null ? null : launcher.getSettings().getSplashSettings();
    }
}
