/*
 * Installer screen that shows a license entry panel and lets the user advance only when that panel
 * reports the license as accepted. createComponent builds the panel and keeps it in a field that
 * next reads, so next relies on createComponent having run first.
 */
package com.install4j.installer;

import com.base.core.prefs.AppPreferences;
import com.install4j.runtime.license.LicenseInputPanel;
import com.install4j.runtime.InstallerRuntime;
import com.install4j.InstallerEnvironment;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.api.screens.AbstractInstallerScreen;

import javax.swing.JComponent;

public class LicenseEntryScreen extends AbstractInstallerScreen {
    private LicenseInputPanel licensePanel;

    /**
     * Acceptance is read first; preferences are saved and the environment refreshed and committed
     * whether or not it was accepted.
     */
    public boolean next() {
        boolean isAccepted = licensePanel.isLicenseAccepted();
        AppPreferences.save();
        try {
            InstallerEnvironment.refresh();
            InstallerRuntime.getInstance().commit();
        } catch (Exception e) {
            // failures here do not keep the user from leaving the screen
        }
        return isAccepted;
    }

    @Override
    public JComponent createComponent() {
        Install4JApplication.prepareUi();
        // The panel is parented to the installer's window and kept for next.
        licensePanel = new LicenseInputPanel(Util.getParentWindow());
        return licensePanel;
    }

    @Override
    public String getTitle() {
        return "License Information";
    }

    @Override
    public String getSubTitle() {
        return "Please enter your license information.";
    }

    /**
     * The panel stretches to the screen's width but keeps its own height.
     */
    @Override
    public boolean isFillVertical() {
        return false;
    }

    @Override
    public boolean isFillHorizontal() {
        return true;
    }
}
