/*
 * Writes installer configuration for the shell installer builder and adds no platform-specific
 * content to the installer element.
 */
package com.install4j.macos2;

import com.install4j.unixscript.ShellInstallerBuilder;

import org.jdom.Element;

public class GenericPlatformSettings extends ConfigXmlWriter {
  public GenericPlatformSettings(ShellInstallerBuilder context) {
    super(context);
  }

  @Override
  protected void writeSubclassContent(Element installerElement) {
    // do nothing
  }
}
