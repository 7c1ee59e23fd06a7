/*
 * Empty abstract layer under LicenseServer, through which LicenseKeyValidator inherits the helpers
 * it calls.
 */
package com.melmedor.license;

import com.welneria.framework.license.LicenseServer;

public abstract class LicenseValidatorBase extends LicenseServer
{
}
