/*
 * Licensing dialog that shows an EditionRequestPanel for key entry. It opens help under the same
 * id it reports as its dialog id, and storing settings saves the whole shared configuration.
 */
package com.install4j.ide;

import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;

public class LicensingDialog extends com.framework.core.licensing.LicensingDialogBase {

    private static final String LICENSING_KEY = "install4j.licensing";

    @Override
    protected void showHelp() {
        Install4jGui.showHelp("install4j.licensing");
    }

    @Override
    protected com.framework.core.licensing.LicensingPanel createLicensingPanel() {
        return new EditionRequestPanel(this);
    }

    @Override
    protected String getDialogId() {
        return "install4j.licensing";
    }

    @Override
    protected void storeSettings() {
        // Any failure while saving the configuration is swallowed, so storeSettings never reports
        // it.
        try {
            CommonSettings.getInstance().saveConfig();
        } catch (Exception e) {
            // ignore
        }
    }
}
