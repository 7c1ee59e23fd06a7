/*
 * Opens a new license dialog over the BaseFrame given at construction each time it is triggered,
 * with small and large license icons.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.config.LicenseDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class EnterLicenseKeyAction extends SimpleAction
{
    private static final Icon smallIcon = IconLoader.loadIcon("license_16.png");
    private static final Icon largeIcon = IconLoader.loadIcon("license_32.png");

    /**
     * The owner passed to every new LicenseDialog.
     */
    private BaseFrame licensePanel;

    public EnterLicenseKeyAction(BaseFrame licensePanel)
    {
        this.licensePanel = licensePanel;
        putValue(NAME, "Enter License Key");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Enter your license key for install4j");
    }

    public void actionPerformed(ActionEvent e)
    {
        // A new dialog is built on each trigger, and nothing from an earlier one is kept.
        new LicenseDialog(licensePanel).setVisible(true);
    }
}
