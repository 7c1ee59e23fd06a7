/*
 * Action that opens the licensing dialog, showing it with the frame given at construction. It has
 * no accelerator key.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.common.util.swing.BaseFrame;
import com.install4j.Install4jGui;
import com.install4j.ide.LicensingDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class EnterLicenseKeyAction extends ActionTarget {

    private static final Icon smallIcon = Install4jGui.loadIcon("license_small.png");
    private static final Icon largeIcon = Install4jGui.loadIcon("license_large.png");

    private BaseFrame licenseCallback;

    public EnterLicenseKeyAction(BaseFrame licenseCallback) {
        this.licenseCallback = licenseCallback;
        putValue(NAME, "Enter License Key");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Enter your license key for install4j");
    }

    /**
     * A fresh LicensingDialog is created for each invocation rather than kept between uses.
     */
    public void actionPerformed(ActionEvent e) {
        LicensingDialog dialog = new LicensingDialog();
        dialog.show(licenseCallback);
    }

}
