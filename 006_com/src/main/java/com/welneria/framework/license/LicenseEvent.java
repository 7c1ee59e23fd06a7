package com.welneria.framework.license;

import java.util.EventObject;

/**
 * Represents a license change event.
 */
public class LicenseEvent extends EventObject
{
   /**
    * Constructor.
    */
   public LicenseEvent(Object source)
   {
      // fireLicenseChanged passes the LicenseInfo that changed as the source.
      super(source);
   }
}
