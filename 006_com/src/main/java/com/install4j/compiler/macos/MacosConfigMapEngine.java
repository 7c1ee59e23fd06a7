/*
 * Extends the base configuration map with macOS values: the executable directory, the splash
 * bitmap's file name, the evaluation flag and whether the launcher is a single bundle. It also
 * rewrites locations into the macOS path form and passes values through XMLUtil.
 */
package com.install4j.compiler.macos;

import com.welneria.framework.util.XMLUtil;
import com.melmedor.config.ApplicationConfig;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.SplashScreenConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.compiler.BaseConfigMapEngine;
import com.melmedor.compiler.CompileException;
import com.install4j.config.CommonSettings;

import java.io.File;

public class MacosConfigMapEngine extends BaseConfigMapEngine {
  private boolean singleBundle;

  public MacosConfigMapEngine(ProjectConfig2 config, ApplicationConfig applicationConfig, String classpathLocation, boolean singleBundle) {
    super(config, applicationConfig, classpathLocation);
    this.singleBundle = singleBundle;
  }

  protected void initMap() throws CompileException {
    super.initMap();

    ExecutableConfig executableConfig = config.getExecutableConfig();
    SplashScreenConfig splashScreenConfig = config.getSplashScreenConfig();


    addValue(10001, executableConfig.getExecutableDir(true));
    // Only the bitmap's file name is stored, which is the same name MacosCommon.addSplashScreen
    // uses when it copies the bitmap.
    addValue(10002, new File(splashScreenConfig.getBitmapFile(true)).getName());
    addValue(148, booleanRCValue(CommonSettings.getInstance().getLicenseInfo().isEvaluation()));
    addValue(10006, booleanRCValue(singleBundle));
  }

  /**
   * Example: "lib\a.jar;lib\b.jar" becomes "lib/a.jar:lib/b.jar". Backslashes become slashes, and
   * semicolon separators become colons.
   */
  protected String filterLocation(String location) {
    location = location.replace('\\', '/').replace(';', ':');
    return perl5Util.substitute("s/\\\\/\\//g", location);
  }

  /**
   * Each value goes through XMLUtil.getXmlString before the base filter runs.
   */
  protected String filterValue(String value) {
    return super.filterValue(XMLUtil.getXmlString(value));
  }

}
