/*
 * Builds mail for the "sales" recipient by way of MailAction, adding type=sales and the licence
 * holder's name.
 */
package com.install4j.gui.actions;

import com.install4j.config.GlobalSettings;
import com.shared.common.license.LicenseInfo;

public class SalesEmailAction extends MailAction {
    public SalesEmailAction(String buttonText) {
        super(buttonText, "sales");
    }

    @Override
    protected String getExtraOptions() {
        LicenseInfo l = GlobalSettings.getInstance().getLicense();
        return "type=sales&name=" + encode(l.getName());
    }
}
