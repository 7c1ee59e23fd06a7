package com.welrovan.wizard.steps;

import com.common.launcher.SplashSettings;
import com.common.wizard.util.GuiUtil;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The size of the splash screen and when it is shown.
 */
public class SplashScreenOptionsStep extends ConfigStep {
    private JTextField widthField;
    private JTextField heightField;
    private JCheckBox alwaysOnTopCheckBox;
    private JCheckBox hideCheckBox;

    public SplashScreenOptionsStep(ConfigWizard wizard) {
        super(wizard, SplashScreenOptionsStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.splashScreenOptions";
    }

    protected String getTitle() {
        return "Splash screen options";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        widthField = new JTextField(5);
        heightField = new JTextField(5);
        alwaysOnTopCheckBox = new JCheckBox("Always on top");
        hideCheckBox = new JCheckBox("Hide the splash screen when the first window is shown");
    }

    protected void layoutContent(GridBagConstraints gc) {
        addRow(new JLabel("Width:"), widthField, gc);
        addRow(new JLabel("Height:"), heightField, gc);
        add(alwaysOnTopCheckBox, gc);
        gc.gridy++;
        add(hideCheckBox, gc);
        gc.gridy++;
    }

    @Override
    public boolean validateInput() {
        return checkSize(widthField) && checkSize(heightField);
    }

    private boolean checkSize(JTextField field) {
        try {
            if (Integer.parseInt(field.getText().trim()) >= 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        GuiUtil.showMessage(getDialogParent(), "Please enter a size in pixels.", JOptionPane.WARNING_MESSAGE);
        field.requestFocus();
        return false;
    }

    protected void load() {
        SplashSettings settings = getConfig().getSplashSettings();
        widthField.setText(String.valueOf(settings.getWidth()));
        heightField.setText(String.valueOf(settings.getHeight()));
        alwaysOnTopCheckBox.setSelected(settings.isAlwaysOnTop());
        hideCheckBox.setSelected(settings.isHideOnFirstWindow());
    }

    /**
     * A size that is no number keeps the stored one.
     */
    protected void save() {
        SplashSettings settings = getConfig().getSplashSettings();
        try {
            settings.setWidth(Integer.parseInt(widthField.getText().trim()));
            settings.setHeight(Integer.parseInt(heightField.getText().trim()));
        } catch (NumberFormatException e) {
            // validateInput tells the user
        }
        settings.setAlwaysOnTop(alwaysOnTopCheckBox.isSelected());
        settings.setHideOnFirstWindow(hideCheckBox.isSelected());
    }
}
