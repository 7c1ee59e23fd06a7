/*
 * Key panel for the licensing dialog. It reads the license record from the shared CommonConfig and
 * supplies the support address and product id used in error messages and the mail form. It also
 * accepts empty input and hides the type selector.
 */
package com.melmedor.license;

import com.welneria.framework.license.LicenseInfo;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.CommonConfig;

import java.awt.Component;

public class SupportLicenseDialog extends LicenseDialogBase
{
	public SupportLicenseDialog(Component parent)
	{
		super(parent, MelmeDorApplication.NAME);
	}

	public LicenseInfo getLicenseRecord()
	{
		return CommonConfig.getInstance().getLicenseInfo();
	}

	public String getSupportAddress()
	{
		return "support@vendor.example";
	}

	protected String getProductId()
	{
		return "melmedor";
	}

	protected boolean allowsEmptyInput()
	{
		return true;
	}

	protected boolean showsTypeSelector()
	{
		return false;
	}

}
