/*
 * Concrete license panel using the wide layout. It supplies the dialog, the version label, the
 * license record from the shared CommonConfig instance and the purchase URL that LicensePanel
 * displays.
 */
package com.melmedor.license;

import com.welneria.framework.license.LicenseDialogPanel;
import com.welneria.framework.license.LicenseInfo;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.CommonConfig;

import java.net.URL;

import javax.swing.JComponent;

public class DefaultLicensePanel extends LicensePanel
{
	public DefaultLicensePanel(JComponent component)
	{
		// false selects the wide layout, so LicensePanel places each button beside its text rather
		// than below it.
		super(component, false);
	}

	protected LicenseDialogPanel createDialog()
	{
		return new LicenseDialog();
	}

	protected String getVersionString()
	{
		return "3.1.4";
	}

	protected LicenseInfo getLicenseSettings()
	{
		return CommonConfig.getInstance().getLicenseInfo();
	}

	protected URL getApplicationUrl()
	{
		return MelmeDorApplication.APPLICATION_URL;
	}
}
