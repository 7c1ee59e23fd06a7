package com.welneria.framework.license;

import com.welneria.framework.util.XMLBean;

import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

/**
 * Holds information regarding this user's license.  Derived classes
 * are used to check validity of a given key.
 */
public abstract class LicenseInfo extends XMLBean
{
   private LinkedList listeners = new LinkedList();
   /**
    * These start empty rather than null because checkLicense, validateKey and clearKey call
    * startsWith on key.
    */
   private String name = "", company = "", key = "", serverMessage="";
   private boolean evaluation;
   private int licenseType;
   private String productName;
   private java.awt.Window mainWindow;

   public final static String FLOAT_PREFIX = "FLOAT:";

   private static final String LICENSE_KEY_TAG = "licenseKey";
   private static final String NAME_ATTR = "name";
   private static final String COMPANY_ATTR = "company";
   private static final String KEY_ATTR = "key";

   private static final String SINGLE_PREFIX = "S-";

   /**
    * Constructor.
    */
   public LicenseInfo()
   {
   }

   /**
    * Registers a listener to be notified when the license changes.
    */
   public void addListener(LicenseChangeListener l)
   {
      // Listeners are notified in the order they were added.
      listeners.addLast(l);
   }
   
   /**
    * De-registers the given listener.  If the listener was not
    * previously registered, has no effect.
    */
   public void removeListener(LicenseChangeListener l)
   {
      listeners.remove(l);
   }

   /**
    * Remembers the main window of the IDE.
    */
   public void registerMainWindow(java.awt.Window mainWindow)
   {
      this.mainWindow = mainWindow;
   }

   public java.awt.Window getMainWindow()
   {
      return mainWindow;
   }

   public String getName()
   {
      return name;
   }
   
   public void setName(String value)
   {
      name = value;
   }
   
   public String getCompany()
   {
      return company;
   }
   
   public void setCompany(String value)
   {
      company = value;
   }
   
   public String getKey()
   {
      return key;
   }

   public String getServerMessage()
   {
      return serverMessage;
   }
   
   public void setKey(String value)
   {
      key = value;
      // evaluation and productName are derived from the key, so they are recomputed whenever the
      // key is set or read.
      updateDerivedFields();
   }

   public boolean isEvaluation()
   {
      return evaluation;
   }
   
   public int getLicenseType()
   {
      return licenseType;
   }
   
   /**
    * Sets the license type.
    */
   public void setLicenseType(int licenseType)
   {
      this.licenseType = licenseType;
   }

   /**
    * Returns the product name associated with the current
    * license.
    */
   public String getProductName()
   {
      return productName;
   }

   /**
    * Saves the user's information as a sub-element of the
    * given parent element.
    */
   public void save(Element parent)
   {
      Element licenseKey = new Element(LICENSE_KEY_TAG);
      licenseKey.setAttribute(NAME_ATTR, name);
      licenseKey.setAttribute(COMPANY_ATTR, company);
      licenseKey.setAttribute(KEY_ATTR, key);
      parent.addContent(licenseKey);
   }
   
   /**
    * Reads saved license information from the given XML element.
    */
   public void read(Element parent)
   {
      Element licenseKey = parent.getChild(LICENSE_KEY_TAG);
      // Without a licenseKey child, the fields and derived values stay as they are.
      if (licenseKey != null)
      {
         name = readAttribute(licenseKey, NAME_ATTR, name);
         company = readAttribute(licenseKey, COMPANY_ATTR, company);
         key = readAttribute(licenseKey, KEY_ATTR, key);
         updateDerivedFields();
      }
   }   

   /**
    * Validates the given license key (or the default one if no
    * key is passed in).  If monitor is set and the key is neither
    * a floating nor a single-user key, starts watching for conflicts.
    */
   public int checkLicense(String key, LicenseMonitor.LicenseInUseListener l, boolean monitor)
   {
      if (key == null)
         key = this.key;

      // Floating keys and single-user (S-) keys are never announced over multicast; only the
      // remaining keys are monitored.
      if (monitor && !key.startsWith(FLOAT_PREFIX)
          && !key.startsWith(SINGLE_PREFIX))
         LicenseMonitor.monitor(key, l);

      return validateKey(key);
   }

   /**
    * Same as checkLicense(key, l, true).
    */
   public int checkLicense(String key, LicenseMonitor.LicenseInUseListener l)
   {
      return checkLicense(key, l, true);
   }

   /**
    * Validates the given license key (or the default one if no key is passed
    * in).  For floating licenses, connects to the license server and returns
    * the result of the connection.
    */
   public int validateKey(String key)
   {
      if (key == null)
         key = this.key;

      if (key.startsWith(FLOAT_PREFIX))
      {
         // Splits at the last colon, so "FLOAT:myhost:2000" gives host "myhost" and port 2000.
         // Without a colon the port stays -1 and the server default is used. A non-numeric port
         // also leaves -1, but the text after the colon is still removed.
         String ip = key.substring(FLOAT_PREFIX.length());
         int port = -1;
         int pos = ip.lastIndexOf(':');
         if (pos > -1)
         {
            try
            {
               port = Integer.parseInt(ip.substring(pos + 1));
            }
            catch (NumberFormatException ex)
            {
            }
            ip = ip.substring(0, pos);
         }

         int ret = LicenseServer.connect(ip, port, getMaxLicenses(),
            getServerCallback());
         serverMessage = LicenseServer.getLastMessage();
         // connect returns RESULT_OK (-1) on success. Any positive value also counts as success,
         // and other negative values are errors.
         onValidated(ret > 0 || ret == -1);
         return ret;
      }
      else
         return validateLicenseKey(key);
   }

   /**
    * Called after a floating license has been checked with the server.
    * Can be overridden by derived classes.
    */
   protected void onValidated(boolean success)
   {
   }

   /**
    * Performs the work of checking validity of the given non-floating
    * license key.
    */
   protected abstract int validateLicenseKey(String key);

   /**
    * Validates the current key.
    */
   public int revalidate()
   {
      return validateKey(key);
   }
   
   /**
    * Notifies observers that the license has changed.
    */
   public void fireLicenseChanged()
   {
      LicenseEvent evt = new LicenseEvent(this);
      Iterator iter = listeners.iterator();
      while (iter.hasNext())
      {
         ((LicenseChangeListener) iter.next()).licenseChanged(evt);
      }
   }
   
   /**
    * Sets this license to being blank, unless it is a floating license.
    */
   public void clearKey()
   {
      if (key.startsWith(FLOAT_PREFIX))
         return;

      key = "";
      fireLicenseChanged();
   }

   /**
    * Returns the base name of the product corresponding to the current
    * license.
    */
   protected abstract String getBaseName();

   /**
    * Returns the callback interface that should be notified of server
    * disconnects.  Defaults to returning null
    */
   protected LicenseServer.ServerDisconnectListener getServerCallback()
   {
      return null;
   }

   /**
    * Returns the maximum allowed number of licenses to be checked
    * out under this key.
    */
   protected int getMaxLicenses()
   {
      // This value is sent to the license server as the number of copies to check out.
      return 1;
   }

   private void updateDerivedFields()
   {
      // Only keys starting with E are evaluation keys.
      evaluation = key.startsWith("E");
      // Example: "A-x#PRO-y#z" has h2 = 9, h1 = 3 and dash = 7, so productName is the base name +
      // "A" + "PRO". With fewer than two '#' characters, h1 is -1 and the result is the base name
      // + "unknown".
      int h2 = key.lastIndexOf('#');
      int h1 = key.lastIndexOf('#', h2 - 1);
      int dash = key.indexOf('-', h1);

      // getBaseName is abstract and runs from setKey and read.
      productName = getBaseName();
      // dash > h1 + 1 requires at least one character between the '#' and the dash.
      if (h1 > -1 && dash > -1 && dash > h1 + 1)
      {
         productName += key.substring(0, 1)
            + key.substring(h1 + 1, dash);
      }
      else
         productName += "unknown";
   }
}
