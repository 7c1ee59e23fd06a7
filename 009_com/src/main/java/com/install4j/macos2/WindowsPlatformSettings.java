/*
 * Writes Windows installer configuration. An empty windowsSpecific element is added to the
 * installer element, and executables get a .exe suffix. processText rewrites file paths that name
 * an internal launcher so they end in .exe.
 */
package com.install4j.macos2;

import com.install4j.windowsinstaller.WindowsInstallerBuilder;
import com.install4j.beans.LauncherConfig;

import java.util.HashSet;
import java.util.Set;

import org.jdom.Element;

public class WindowsPlatformSettings extends ConfigXmlWriter {
  /**
   * Launcher paths of non-external launchers, built on the first processText call and reused for
   * the life of this object.
   */
  private Set<String> knownFileNames;

  public WindowsPlatformSettings(WindowsInstallerBuilder context) {
    super(context);
  }

  @Override
  protected void writeSubclassContent(Element installerElement) {
    Element windowsSpecificElement = new Element("windowsSpecific");
    installerElement.addContent(windowsSpecificElement);

  }

  @Override
  protected String getExecutableSuffix(boolean runInInstaller) {
    return ".exe";
  }

  @Override
  protected final String transformPath(String path) {
    return path + ".exe";
  }

  @Override
  protected String processText(String varPath) {
    if (knownFileNames == null) {
      knownFileNames = new HashSet<String>();
      for (LauncherConfig launcherConfig : getProject().getLaunchers()) {
        if (!launcherConfig.isExternal()) {
          knownFileNames.add(launcherConfig.getLauncherPath(true));
        }
      }
    }
    // The case-insensitive check keeps the suffix from being doubled: a launcher path "bin/app"
    // becomes "bin/app.exe", while "bin/app.EXE" is kept.
    if (knownFileNames.contains(varPath) && !varPath.toLowerCase().endsWith(".exe")) {
      varPath = transformPath(varPath);
    }
    return varPath;
  }
}
