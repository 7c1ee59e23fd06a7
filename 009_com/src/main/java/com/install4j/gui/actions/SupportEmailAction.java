package com.install4j.gui.actions;

import com.install4j.config.GlobalSettings;
import com.shared.common.license.LicenseInfo;
import com.shared.common.util.SystemUtils;

/**
 * Mail to the "support" recipient. The body holds product, platform and licence fields as
 * key=value pairs joined by '&'.
 */
public class SupportEmailAction extends MailAction {
    public SupportEmailAction(String buttonText) {
        super(buttonText, "support");
    }

    @Override
    protected String getExtraOptions() {
        LicenseInfo l = GlobalSettings.getInstance().getLicense();
        // Licence values pass through encode, so a null or empty field becomes an empty value.
        return "product=install4j" +
                "&platform=" + SystemUtils.getPlatform(false) +
                "&serialno=" + encode(l.getSerialNumber()) +
                "&name=" + encode(l.getName()) +
                "&version=" + encode("4.0.8");
    }
}
