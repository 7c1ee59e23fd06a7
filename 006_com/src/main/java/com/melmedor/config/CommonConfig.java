/*
 * Single shared ApplicationConfig for the application. It stores its file under the .melmedor3
 * directory in the user's home and uses a LicenseManager for license data. The instance is created
 * lazily, or injected once through setInstance before first use.
 */
package com.melmedor.config;

import com.welneria.framework.license.LicenseInfo;
import com.melmedor.BaseApplication;
import com.melmedor.MelmeDorApplication;
import com.melmedor.license.LicenseManager;

import java.io.IOException;

import org.jdom.JDOMException;

public class CommonConfig extends ApplicationConfig {
  private static ApplicationConfig instance;

  private static final String COMMON_CONFIG_NAME = "melmeDorCommon";
  private static final String OLD_CONFIG_DIR_NAME = ".melmedor2";

  private static final String CONFIG_DIR_NAME = ".melmedor3";

  public static synchronized ApplicationConfig getInstance() {
    // getInstance is synchronized, so concurrent first calls create a single instance. A creation
    // failure becomes a RuntimeException that carries only the original message.
    if (instance == null) {
      try {
        createInstance();
      } catch (Exception e) {
        e.printStackTrace();
        throw new RuntimeException(e.getMessage());
      }
    }
    return instance;
  }

  /**
   * Replaces any existing instance. With no user config.xml, the template is loaded, then settings
   * from the older .melmedor2 directory are imported if present. Nothing is written to disk here.
   */
  public static ApplicationConfig createInstance() throws IOException, JDOMException {
    instance = new CommonConfig();
    // Decided before load, because the template path is taken only when no user file exists yet.
    boolean useTemplate = !instance.getConfigFile().exists();
    instance.load(useTemplate);
    if (useTemplate) {
      // The import result is ignored; when an older file exists, its values are read over the
      // template's.
      instance.importFromHomeDir(OLD_CONFIG_DIR_NAME);
    }
    return instance;
  }

  public static void setInstance(ApplicationConfig config) {
    // Only allowed before any instance exists, including one created lazily by getInstance.
    if (instance != null) {
      throw new RuntimeException("Config has already been set");
    }
    instance = config;
  }

  protected String getElementName() {
    return COMMON_CONFIG_NAME;
  }

  protected String getVersion() {
    return MelmeDorApplication.VERSION;
  }

  protected BaseApplication getApplication() {
    return MelmeDorApplication.getInstance();
  }

  protected LicenseInfo createLicenseInfo() {
    return new LicenseManager();
  }

  protected String getUserConfigDirName() {
    return CONFIG_DIR_NAME;
  }
}
