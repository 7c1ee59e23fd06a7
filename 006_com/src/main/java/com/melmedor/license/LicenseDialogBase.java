/*
 * Base key-entry panel that reports license problems to the user through Exe4JGUIHelper dialogs.
 * Subclasses supply the license record, the support address and the product id. productName is
 * kept only for message text. When the user picks the mail option after a rejected key, the raw
 * key is URL-encoded into a prefilled support form.
 */
package com.melmedor.license;

import com.welneria.framework.license.LicenseInfo;
import com.welneria.framework.license.LicenseKeyPanel;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

public abstract class LicenseDialogBase extends LicenseKeyPanel
{
	private String productName;

	public LicenseDialogBase(Component parent, String productName)
	{
		super(parent);
		this.productName = productName;
	}

	public abstract LicenseInfo getLicenseRecord();
	protected abstract String getSupportAddress();
	protected abstract String getProductId();

	protected void onInvalidLicense()
	{
		Exe4JGUIHelper.showMessage(parent,
				"The license key you entered has already expired.",
				JOptionPane.ERROR_MESSAGE);
	}

	protected void onLicenseExpired()
	{
		int result = Exe4JGUIHelper.showOptionDialog(
				parent,
				"The license key you have entered is invalid for this version of " + productName + ".\n" +
						"If you believe that this is an error, please\n" +
						"send the license key to " + getSupportAddress(),
				new String[]{"Enter new key", "Send mail"},
				0);

		// index 1 is the "Send mail" option
		if (result == 1)
		{
			try
			{
				// The form data carries the product id and a description that wraps the raw key in
				// > and < markers. URLEncoder converts the description using ISO-8859-1, so
				// newlines become %0A and spaces become +.
				MelmeDorApplication.getInstance().showMailForm("support", "product=" + getProductId() + "&type=installation&description=" + URLEncoder.encode("Problem with invalid licence key\nLicense Key: >" + getRawLicenseKey() + "<", "ISO-8859-1"));
			}
			catch (UnsupportedEncodingException e)
			{
			}
		}
	}

	protected void showError(String message)
	{
		// Uses WARNING_MESSAGE, unlike the ERROR_MESSAGE dialog in onInvalidLicense.
		Exe4JGUIHelper.showMessage(parent, message, JOptionPane.WARNING_MESSAGE);
	}
}
