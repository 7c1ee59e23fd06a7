/*
 * License record for this product. It names its base key, delegates key checks to
 * LicenseKeyValidator, reports a limit of 11 from getMaxLicenses, and calls forceShutdown on the
 * application when the license server reports a disconnect.
 */
package com.melmedor.license;

import com.welneria.framework.license.LicenseInfo;
import com.welneria.framework.license.LicenseServer;
import com.melmedor.MelmeDorApplication;

public class LicenseManager extends LicenseInfo
{
	private static final String PRODUCT_KEY = "X";
	private static final int KEY_LENGTH = 11;

	protected String getBaseName()
	{
		return PRODUCT_KEY;
	}

	protected int validateLicenseKey(String licenseKey)
	{
		return LicenseKeyValidator.validate(licenseKey);
	}

	protected int getMaxLicenses()
	{
		// KEY_LENGTH, 11, is what this method reports as the license maximum.
		return KEY_LENGTH;
	}

	protected LicenseServer.ServerDisconnectListener getServerCallback()
	{
		return new LicenseServer.ServerDisconnectListener()
		{
			public void onDisconnected()
			{
				MelmeDorApplication.getInstance().forceShutdown();
			}
		};
	}
}
