/*
 * Configures an installer delivered as a single .app bundle. Relative file paths are placed under
 * the bundle's Contents/Resources/app directory, a launcher entry with mode 755 is written for the
 * native stub, and the bundle name is added to the macSpecific settings.
 */
package com.install4j.macos2;

import com.support.util.model.XmlElements;
import com.install4j.macos.MacSingleBundleInstallerMedia;

import org.jdom.Element;

public class MacAppSettings extends BundlePlatformSettings {
  public MacAppSettings(MacSingleBundleInstallerMedia context) {
    super(context);
  }

  @Override
  protected void writeLauncherEntries(Element parentElement) {
    // create a launcher entry for the native JavaApplicationStub
    Element entry = new Element("entry");
    XmlElements.putString(entry, "name", getStubPath());
    XmlElements.putInt(entry, "overwrite", 3);
    XmlElements.putBoolean(entry, "shared", false);
    XmlElements.putString(entry, "mode", "755");
    XmlElements.putBoolean(entry, "dontUninstall", false);
    parentElement.addContent(entry);
  }


  @Override
  protected final String getPathPrefix() {
    return getAppBaseName() + ".app/Contents/Resources/app/";
  }

  @Override
  protected String processText(String varPath) {
    // Absolute paths and paths holding a ${ variable are kept; with install dir name "Foo",
    // "lib/a.jar" becomes "Foo.app/Contents/Resources/app/lib/a.jar".
    if (!varPath.startsWith("/") && !varPath.contains("${")) {
      varPath = getPathPrefix() + varPath;
    }
    return varPath;
  }

  private String getAppBaseName() {
    return getOptions().getInstallDir(true);
  }

  protected String getStubPath() {
    return getAppBaseName() + ".app/Contents/MacOS/" + "JavaApplicationStub";
  }
  @Override
  protected String getDefaultInstallDir() {
    String customInstallBaseDir = getOptions().getCustomInstallBaseDir(true);
    // An empty custom base dir falls back to the {appdir} placeholder.
    if (customInstallBaseDir.length() > 0) {
      return customInstallBaseDir;
    } else {
      return "{appdir}";
    }
  }

  @Override
  protected boolean isSingleBundle() {
    return true;
  }

  @Override
  protected void addBundleSettings(Element macSpecificElement) {
    XmlElements.putString(macSpecificElement, "singleBundleName", getAppBaseName() + ".app");
  }
}
