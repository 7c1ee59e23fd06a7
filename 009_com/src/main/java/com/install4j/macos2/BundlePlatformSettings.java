/*
 * Writes macOS bundle settings into the installer configuration XML. Each launcher gets its Mac
 * service dependencies string. The installer element gets a macSpecific child holding the runtime
 * directory parent, the minimum Java version and a single-bundle flag. Subclasses answer whether
 * the bundle is single and add their own entries before the element is attached.
 */
package com.install4j.macos2;

import com.support.util.model.XmlElements;
import com.install4j.macos.MacDiskImageMedia;
import com.install4j.packaging.JreVersionChecks;
import com.install4j.beans.LauncherConfig;

import org.jdom.Element;

public abstract class BundlePlatformSettings extends ConfigXmlWriter {

  protected BundlePlatformSettings(MacDiskImageMedia context) {
    super(context);
  }

  protected abstract boolean isSingleBundle();

  protected abstract void addBundleSettings(Element macSpecificElement);

  @Override
  protected void writeLauncherExtras(Element e, LauncherConfig launcherConfig) {
    XmlElements.putString(e, "dependencies", launcherConfig.getMacServiceDependencies(true));
  }

  @Override
  protected void writeSubclassContent(Element installerElement) {
    Element macSpecificElement = new Element("macSpecific");

    // getPathPrefix comes from the subclass; for MacAppSettings it is the app's
    // Contents/Resources/app directory.
    XmlElements.putString(macSpecificElement, "runtimeDirParent", getPathPrefix());

    XmlElements.putString(macSpecificElement, "minJavaVersion",  JreVersionChecks.getMinJreVersion(getAppConfig()));

    XmlElements.putBoolean(macSpecificElement, "singleBundle", isSingleBundle());

    addBundleSettings(macSpecificElement);
    installerElement.addContent(macSpecificElement);
  }
}
