/*
 * Support mail that sends category "support" with a body of form-encoded fields: product,
 * platform, license serial number, licensee name and application version.
 */
package com.install4j.gui.actions;

import com.welneria.framework.license.LicenseInfo;
import com.welneria.framework.util.OsInfo;
import com.install4j.Install4JApplication;
import com.install4j.config.ConfigManager;

public class SupportMailAction extends MailAction
{
    public SupportMailAction(String text)
    {
        super(text, "support");
    }

    protected String getBody()
    {
        LicenseInfo licenseInfo = ConfigManager.getInstance().getLicenseInfo();
        // The serial, name and version go through encodeParam, so a null serial or name becomes an
        // empty field, as in "serialno=&name=".
        return "product=install4j&platform=" + OsInfo.getPlatformName(false) + "&" + "serialno=" + encodeParam(licenseInfo.getSerialNumber())
                + "&name=" + encodeParam(licenseInfo.getName()) + "&version=" + encodeParam(Install4JApplication.VERSION);
    }
}
