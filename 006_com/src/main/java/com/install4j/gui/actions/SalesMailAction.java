/*
 * A mail action aimed at "sales" that adds the encoded license holder name. For example, a name of
 * "a b" gives "type=sales&name=a+b", and a null name gives "type=sales&name=".
 */
package com.install4j.gui.actions;

import com.welneria.framework.license.LicenseInfo;
import com.install4j.config.CommonSettings;

public class SalesMailAction extends MailAction {
    public SalesMailAction(String name) {
        super(name, "sales");
    }

    protected String getExtraOptions() {
        LicenseInfo licenseInfo = CommonSettings.getInstance().getLicenseInfo();
        return "type=sales&name=" + encode(licenseInfo.getName());
    }
}
