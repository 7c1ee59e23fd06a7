/*
 * License info that tracks the edition through an enterprise flag and a pending edition code. A
 * pending code set before validation decides the edition once validation succeeds, and it is
 * cleared after every validation whatever the result. Without a pending code, the
 * floating-enterprise setting decides. getMaxLicenses reports the pending code, or otherwise the
 * code matching that setting.
 */
package com.install4j.licensing;

import com.welneria.framework.license.LicenseInfo;
import com.welneria.framework.license.LicenseServer;
import com.install4j.Install4JApplication;
import com.install4j.config.CommonSettings;

public class EditionSettings extends LicenseInfo {
    private static final String LEVEL_CODE = "I";

    public static final int ENTERPRISE_CODE = 91;
    public static final int PROFESSIONAL_CODE = 90;

    private boolean enterpriseEdition = false;
    /**
     * 0 means no pending choice; positive values are the edition codes set through
     * setPendingEdition.
     */
    private int pendingEdition = 0;

    public boolean isEnterpriseEdition() {
        return enterpriseEdition;
    }

    protected String getBaseName() {
        return LEVEL_CODE;
    }

    protected int validateLicenseKey(String code) {
        LicenseValidator.LicenseCheckResult result = LicenseValidator.checkLicenseKey(code);
        // The flag first takes the validator's validity result, and onValidated may then replace
        // it.
        enterpriseEdition = result.isValid();
        return result.getEdition();
    }

    protected void onValidated(boolean valid) {
        if (valid) {
            if (pendingEdition > 0) {
                // Example: a pending 91 gives enterprise true, and a pending 90 gives false.
                enterpriseEdition = pendingEdition == ENTERPRISE_CODE;
            } else {
                enterpriseEdition = CommonSettings.getInstance().isFloatingEnterprise();
            }
        }
        // Cleared on both success and failure, so a choice applies to one validation only.
        pendingEdition = 0;
    }

    protected int getMaxLicenses() {
        if (pendingEdition > 0) {
            return pendingEdition;
        }
        if (CommonSettings.getInstance().isFloatingEnterprise()) {
            return ENTERPRISE_CODE;
        } else {
            return PROFESSIONAL_CODE;
        }
    }

    protected LicenseServer.ServerDisconnectListener getServerCallback() {
        return new LicenseServer.ServerDisconnectListener() {
            public void onDisconnected() {
                // A disconnect from the license server forces the application to shut down.
                Install4JApplication.getInstance().forceShutdown();

            }
        };
    }

    public void setPendingEdition(int pendingEdition) {
        this.pendingEdition = pendingEdition;
    }
}
