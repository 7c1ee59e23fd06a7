/*
 * Compiles a macOS installer media set whose application is a single bundle. compileLauncher
 * builds the bundle in the bundleTempSingle temp directory and copies the splash screen into the
 * bundle's .install4j folder. addContent later packs that directory, plus the distribution tree
 * placed under the bundle's app directory prefix, into the resource zip. The configuration file
 * comes from MacosBundleConfFileGenerator.
 */
package com.install4j.compiler.macos;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.compiler.CompileException;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.mediaset.MacosBundleMediaSet;
import com.install4j.archive.zip.ZipArchive;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.ArchiveCompileHelper;
import com.install4j.compiler.guiconf.BaseGUIConfFileGenerator;
import com.install4j.compiler.guiconf.MacosBundleConfFileGenerator;

import java.io.File;
import java.io.IOException;

public class MacosBundleMediaSetCompiler extends BaseMacosMediaSetCompiler {
  /**
   * Set by compileLauncher and read by addContent for the app directory prefix, so compileLauncher
   * has to run before addContent.
   */
  private MacosGuiLauncherCompiler launcherCompiler;
  private File bundleTempDir;

  public MacosBundleMediaSetCompiler(MacosBundleMediaSet macosBundleMediaSet, Install4JCompiler install4JCompiler) {
    super(macosBundleMediaSet, install4JCompiler);
  }

  protected BaseGUIConfFileGenerator getConfFileGenerator() throws CompileException {
    return new MacosBundleConfFileGenerator(install4JCompiler, (InstallerMediaSetBase)mediaSetConfig, usedLauncherConfigs, usedExternalLauncherConfigs, fileNameToOptions, getOutputBaseFilename());
  }

  protected void addContent(ZipArchive resourceZip) throws IOException, InterruptedException {
    // Entries here use '\\' as the separator, unlike the '/' passed to the tar and disk image
    // writers elsewhere in this package.
    ArchiveCompileHelper.addDirectory(resourceZip, bundleTempDir, "", true, null, install4JCompiler, '\\');
    ArchiveCompileHelper.addDirectory(resourceZip, getDistributionSourceDirectory(), launcherCompiler.getAppDirPrefix(), true, null, install4JCompiler, '\\');
  }

  protected void compileLauncher(Launcher launcherConfig, PercentScaler percentScaler) throws CompileException, InterruptedException, IOException {

    bundleTempDir = new File(install4JCompiler.getTempDir(), "bundleTempSingle");
    //noinspection ResultOfMethodCallIgnored
    bundleTempDir.mkdir();

    String name = install4JCompiler.getConfig().getProjectInfoSection().getApplicationName(true);
    launcherCompiler = new MacosGuiLauncherCompiler(name, true, ((InstallerMediaSetBase) mediaSetConfig).getLanguageId(true), launcherConfig, install4JCompiler);
    launcherCompiler.compile(bundleTempDir, getDistributionSourceDirectory());

    MacosCommon.addSplashScreen(launcherConfig, new File(new File(bundleTempDir, launcherCompiler.getAppDirPrefix()), ".install4j"), install4JCompiler);
  }

  /**
   * Unlike the folder variant, no uninstaller launcher configuration is built here.
   */
  protected Launcher getUninstallLauncherConfig() {
    return null;
  }
}
