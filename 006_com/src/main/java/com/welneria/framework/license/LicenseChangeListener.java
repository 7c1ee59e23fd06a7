package com.welneria.framework.license;

/**
 * An interface to receive notifications for when a
 * license changes.
 */
public interface LicenseChangeListener
{
   /**
    * Called on the thread that runs fireLicenseChanged.
    */
   void licenseChanged(LicenseEvent evt);
}
