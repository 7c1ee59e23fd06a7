/*
 * License request dialog wired to this application. It gives the base dialog a LicensingDialog for
 * key entry, the edition settings from CommonSettings, a fixed version string and the application
 * homepage URL.
 */
package com.install4j.ide;

import com.install4j.Install4JApplication;
import com.install4j.config.CommonSettings;

import java.net.URL;

import javax.swing.JComponent;

public class LicenseRequestDialog extends com.common.product.license.LicenseRequestDialogBase {

    public LicenseRequestDialog(JComponent parent) {
        super(parent, true);
    }

    @Override
    protected com.framework.core.licensing.LicensingDialogBase createLicensingDialog() {
        return new LicensingDialog();
    }

    @Override
    protected String getVersion() {
        return "4.1.5";
    }

    @Override
    protected com.framework.core.licensing.LicenseSettings getLicenseSettings() {
        // This is the same EditionSettings object that EditionRequestPanel casts and gives an
        // override.
        return CommonSettings.getInstance().getEditionSettings();
    }

    @Override
    protected URL getHomepageUrl() {
        return Install4JApplication.APPLICATION_URL;
    }

}
