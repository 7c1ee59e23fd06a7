package com.welrovan.wizard.steps;

import com.common.launcher.SplashSettings;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Whether the launcher shows a splash screen and its image.
 */
public class SplashScreenStep extends ConfigStep {
    private JCheckBox enabledCheckBox;
    private JTextField imageField;

    public SplashScreenStep(ConfigWizard wizard) {
        super(wizard, SplashScreenStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.splashScreen";
    }

    protected String getTitle() {
        return "Configure the splash screen";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        enabledCheckBox = new JCheckBox("Show a splash screen");
        imageField = new JTextField();
    }

    protected void layoutContent(GridBagConstraints gc) {
        add(enabledCheckBox, gc);
        gc.gridy++;
        addRow(new JLabel("Image file:"), createFileField(imageField, false, "Choose the splash screen image"), gc);
        gc.fill = GridBagConstraints.NONE;
        add(createAdvancedButton(ConfigWizard.SPLASH_SCREEN_ID), gc);
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
    }

    @Override
    public boolean validateInput() {
        return !enabledCheckBox.isSelected() || checkRequired(ConfigWizard.SPLASH_SCREEN_ID, imageField, "image file");
    }

    protected void load() {
        SplashSettings settings = getConfig().getSplashSettings();
        enabledCheckBox.setSelected(settings.isEnabled());
        imageField.setText(settings.getImageFile(false));
    }

    protected void save() {
        SplashSettings settings = getConfig().getSplashSettings();
        settings.setEnabled(enabledCheckBox.isSelected());
        settings.setImageFile(imageField.getText().trim());
    }
}
