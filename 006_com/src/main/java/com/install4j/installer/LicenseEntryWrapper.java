/*
 * A panel around an EditionSelectionPanel that gives it a public constructor taking a Component
 * and a no-argument boolean save method. LicenseEntryScreen instantiates it and calls save through
 * reflection.
 */
package com.install4j.installer;

import com.install4j.config.CommonSettings;
import com.install4j.licensing.EditionSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class LicenseEntryWrapper extends JPanel {
    private EditionSelectionPanel licenseInfoPane;

    public LicenseEntryWrapper(Component parent) {
        licenseInfoPane = new EditionSelectionPanel(parent);
        setLayout(new BorderLayout());
        add(licenseInfoPane, BorderLayout.CENTER);
    }

    /**
     * The settings are saved even when submitLicense returns false. Any exception from saving is
     * caught and ignored, so the result comes only from submitLicense.
     */
    public boolean save() {
        boolean result = licenseInfoPane.submitLicense();
        try {
            CommonSettings.getInstance().saveConfig();
        } catch (Exception e) {
        }
        return result;
    }
}
