/*
 * Supplies the Unix details to the shared configuration-file generation: no platform-specific
 * element, the fixed uninstaller name "uninstall", and an admin requirement that also depends on
 * the bundled JRE.
 */
package com.install4j.compiler.guiconf;

import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.jre.DownloadJreSettings;
import com.install4j.compiler.Install4JCompiler;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class UnixConfFileGenerator extends BaseGUIConfFileGenerator {
  public UnixConfFileGenerator(Install4JCompiler install4JCompiler, InstallerMediaSetBase mediaSetConfig,
                               List usedLauncherConfigs, List usedExternalLauncherConfigs, Map fileNameToOptions,
                               String outputBaseFilename) {
    super(install4JCompiler, mediaSetConfig, usedLauncherConfigs, usedExternalLauncherConfigs, fileNameToOptions, outputBaseFilename);
  }

  protected void addPlatformConfiguration(Element root) {
  }


  /**
   * Besides the base rule, admin rights are required when the media set bundles a JRE that is
   * installed as shared. A bundled JRE that is not shared does not require them.
   */
  protected boolean isAdminRequired() {
    if (super.isAdminRequired())
      return true;
    DownloadJreSettings jreSettings = (DownloadJreSettings)mediaSetConfig.getJreSettings();
    return jreSettings.hasJre() && jreSettings.isJreShared();
  }

  protected String getUninstallerFilename() {
    return "uninstall";
  }
}
