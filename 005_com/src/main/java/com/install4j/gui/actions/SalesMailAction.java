/*
 * Sales variant of MailAction: sends mail type "sales" with the licensee name as its parameter,
 * e.g. a name "A B" gives "type=sales&name=A+B".
 */
package com.install4j.gui.actions;

import com.common.framework.license.LicenseInfo;
import com.install4j.config.CommonSettings;

public class SalesMailAction extends MailAction {
    public SalesMailAction(String title) {
        super(title, "sales");
    }

    @Override
    protected String getMailParameters() {
        LicenseInfo license = CommonSettings.getInstance().getLicense();
        return "type=sales" +
                "&name=" + encodeParameter(license.getLicenseeName());
    }

}
