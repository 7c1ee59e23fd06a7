/*
 * A LicensePanel that supplies this application's pieces: a LicenseHelpPanel as the dialog
 * content, the license info held by CommonSettings, a fixed version string and the application
 * URL.
 */
package com.install4j.licensing;

import com.welneria.framework.license.LicenseDialogPanel;
import com.welneria.framework.license.LicenseInfo;
import com.melmedor.license.LicensePanel;
import com.install4j.Install4JApplication;
import com.install4j.config.CommonSettings;

import java.net.URL;

import javax.swing.JComponent;

public class ActivationDialog extends LicensePanel {
    public ActivationDialog(JComponent parentComponent) {
        // The second argument, true, is passed through to LicensePanel unchanged.
        super(parentComponent, true);
    }

    protected LicenseDialogPanel createDialog() {
        return new LicenseHelpPanel();
    }

    protected String getVersionString() {
        return "3.2.5";
    }

    protected LicenseInfo getLicenseSettings() {
        // Returns the same shared record that EditionSelectionPanel reads and casts to
        // EditionSettings.
        return CommonSettings.getInstance().getLicenseInfo();
    }

    protected URL getApplicationUrl() {
        return Install4JApplication.APPLICATION_URL;
    }
}
