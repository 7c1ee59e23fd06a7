/*
 * Installer screen that hosts a LicensePanel for entering license data. createComponent must run
 * before next, because next reads the panel field that createComponent sets. next validates the
 * input, saves the global settings whatever the outcome, and returns the validation result.
 */
package com.install4j.installer;

import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.config.GlobalSettings;
import com.install4j.config.license.LicensePanel;

import javax.swing.JComponent;

public class LicenseEntryScreen extends AbstractInstallerScreen {
    private LicensePanel licensePanel;

    @Override
    public boolean next() {
        // Validation runs first, and the settings are saved even when validation fails.
        boolean result = this.licensePanel.validateInput();
        try {
            GlobalSettings.getInstance().save();
        } catch (Exception e) {
            // failing to save the settings does not block leaving the screen
        }

        return result;
    }

    public JComponent createComponent() {
        Install4JApplication.ensureInstance();
        this.licensePanel = new LicensePanel(Util.getParentWindow());
        return this.licensePanel;
    }

    public String getTitle() {
        return "License Information";
    }

    public String getSubTitle() {
        return "Please enter your license information.";
    }

    /**
     * Together with isFillHorizontal, this lets the panel stretch across the width while keeping
     * its own height.
     */
    public boolean isFillVertical() {
        return false;
    }

    public boolean isFillHorizontal() {
        return true;
    }
}
