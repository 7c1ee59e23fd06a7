/*
 * A mail action aimed at support. Its extra options carry product, platform, license holder and
 * version details, read from the shared settings instance.
 */
package com.install4j.gui.actions;

import com.welneria.framework.license.LicenseInfo;
import com.welneria.framework.util.PlatformHandler;
import com.install4j.config.CommonSettings;

public class SupportMailAction extends MailAction {
    public SupportMailAction(String mailTo) {
        super(mailTo, "support");
    }

    protected String getExtraOptions() {
        LicenseInfo licenseInfo = CommonSettings.getInstance().getLicenseInfo();
        // Builds name=value pairs joined by '&'. Product and platform are appended as they are,
        // while the license fields and the version go through the inherited encode. The settings
        // must hold license info, because its getters are called without a check.
        StringBuffer options = new StringBuffer();
        options.append("product=");
        options.append("install4j");
        options.append("&platform=").append(PlatformHandler.getPlatformDescriptor(false));
        options.append("&serialno=").append(encode(licenseInfo.getProductName()));
        options.append("&name=").append(encode(licenseInfo.getName()));
        options.append("&version=").append(encode("3.2.5"));

        return options.toString();
    }
}
