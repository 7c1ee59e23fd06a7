/*
 * Installer screen showing a license entry panel; on Next it returns that panel's validation
 * result after saving installer state and common settings.
 */
package com.install4j.installer;

import com.shared.app.state.InstallerState;
import com.install4j.ide.EditionRequestPanel;
import com.install4j.config.CommonSettings;
import com.install4j.Install4jGui;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.api.screens.AbstractInstallerScreen;

import javax.swing.JComponent;

public class LicenseEntryScreen extends AbstractInstallerScreen {
    private EditionRequestPanel licensePanel;

    /**
     * State is saved even when validation fails, and exceptions from color setup or settings save
     * are swallowed, so only the validation result is returned.
     */
    public boolean next() {
        boolean success = licensePanel.validateLicense();
        InstallerState.save();
        try {
            Install4jGui.configureColorMode();
            CommonSettings.getInstance().save();
        } catch (Exception e) {}
        return success;
    }

    /**
     * Must run before next, which uses the panel created here.
     */
    public JComponent createComponent() {
        Install4JApplication.ensureInstance();
        licensePanel = new EditionRequestPanel(Util.getParentWindow());
        return licensePanel;
    }

    public String getTitle() {
        return "License Information";
    }

    public String getSubTitle() {
        return "Please enter your license information.";
    }

    /**
     * The panel keeps its own height but stretches to the screen width.
     */
    public boolean isFillVertical() {
        return false;
    }

    public boolean isFillHorizontal() {
        return true;
    }

}
