/*
 * Support variant of MailAction: sends type "support" with product, platform, serial number,
 * licensee name and a fixed version string as parameters.
 */
package com.install4j.gui.actions;

import com.common.framework.license.LicenseInfo;
import com.shared.base.util.Platform;
import com.install4j.config.CommonSettings;

public class SupportMailAction extends MailAction {
    public SupportMailAction(String title) {
        super(title, "support");
    }

    @Override
    protected String getMailParameters() {
        LicenseInfo license = CommonSettings.getInstance().getLicense();
        // The platform name is appended as returned, while the licence values and the version go
        // through encodeParameter.
        return "product=install4j" +
                "&platform=" + Platform.getPlatformName(false) +
                "&serialno=" + encodeParameter(license.getSerialNumber()) +
                "&name=" + encodeParameter(license.getLicenseeName()) +
                "&version=" + encodeParameter("4.1.5");
    }
}
