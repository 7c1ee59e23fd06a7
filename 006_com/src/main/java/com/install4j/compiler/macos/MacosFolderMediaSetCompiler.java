/*
 * Compiles a macOS installer media set in folder form. MacosCommon.compileFolderLauncher compiles
 * the launchers straight into the distribution directory, and the configuration file comes from
 * MacosFolderConfFileGenerator. The uninstaller's executable name and the name given to the
 * generator both come from getUninstallerName, so the two always match.
 */
package com.install4j.compiler.macos;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.compiler.CompileException;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.mediaset.MacosFolderMediaSet;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.guiconf.BaseGUIConfFileGenerator;
import com.install4j.compiler.guiconf.MacosFolderConfFileGenerator;

import java.text.MessageFormat;

public class MacosFolderMediaSetCompiler extends BaseMacosMediaSetCompiler {
  public MacosFolderMediaSetCompiler(MacosFolderMediaSet macosFolderMediaSet, Install4JCompiler install4JCompiler) {
    super(macosFolderMediaSet, install4JCompiler);
  }

  protected BaseGUIConfFileGenerator getConfFileGenerator() throws CompileException {
    return new MacosFolderConfFileGenerator(install4JCompiler, (InstallerMediaSetBase)mediaSetConfig, usedLauncherConfigs, usedExternalLauncherConfigs, fileNameToOptions, getOutputBaseFilename(), getUninstallerName());
  }

  protected void compileLauncher(Launcher launcher, PercentScaler percentScaler) throws CompileException, InterruptedException {
    MacosCommon.compileFolderLauncher(launcher, mediaSetConfig, install4JCompiler, fileNameToOptions);
  }

  /**
   * Takes the base uninstaller launcher and renames its executable to the localized uninstaller
   * name.
   */
  protected Launcher getUninstallLauncherConfig() {
    Launcher launcher = super.getUninstallLauncherConfig();
    launcher.getLauncherSettings().getExecutableConfig().setExecutableName(getUninstallerName());
    return launcher;
  }

  /**
   * Fills the application name into the UninstallerMenuEntry resource pattern. For example, a
   * pattern "Uninstall {0}" with application name "Demo" gives "Uninstall Demo".
   */
  private String getUninstallerName() {
    String applicationName = install4JCompiler.getConfig().getProjectInfoSection().getApplicationName(true);
    return MessageFormat.format(resourceBundle.getString("UninstallerMenuEntry"), new Object[]{applicationName});
  }

}
