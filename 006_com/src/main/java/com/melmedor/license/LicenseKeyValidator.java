/*
 * Static check of a license key. The framework parser must accept the key, and a checksum string
 * taken from its suffix by extractAfterHash is compared with stripPort's result under two
 * parameter sets. Outcomes are returned as integer codes.
 */
package com.melmedor.license;

import com.welneria.framework.license.LicenseKeyParser;

public class LicenseKeyValidator extends LicenseValidatorBase
{
	/**
	 * Private constructor, so the class is used only through the static validate method.
	 */
	private LicenseKeyValidator()
	{
	}

	public static int validate(String licenseKey)
	{
		LicenseKeyParser businessLogic = new LicenseKeyParser(licenseKey);
		if (!businessLogic.isValid())
			return -3;

		String suffix = businessLogic.getSuffix();

		String sign = stripPort(suffix);

		String checkSumString = extractAfterHash(suffix);
		if (checkSumString == null)
			return -1;

		// Returns -3 only when both parameter sets (3, 7, 19 and 9, 5, 17) fail; a match under
		// either set yields -1.
		if (!checksumMatches(checkSumString, sign, 3, 7, 19)
				&& !checksumMatches(checkSumString, sign, 9, 5, 17))
			return -3;
		return -1;
	}


}
