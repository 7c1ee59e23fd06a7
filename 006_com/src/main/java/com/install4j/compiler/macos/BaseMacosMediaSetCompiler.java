/*
 * Builds the macOS installer medium shared by the bundle and folder media set compilers: a .dmg
 * disk image holding an installer application bundle with the distribution tree inside it.
 * createInstallerMediaFile compiles a generated installer launcher, built by
 * createInstallLauncherConfig, into a temporary directory. It then streams that directory, the
 * distribution directory and the runtime jar into a DmgImageWriter. Subclasses supply the
 * configuration file generator and compile the application launchers.
 */
package com.install4j.compiler.macos;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.model.ClassPath;
import com.melmedor.config.model.MessageSet;
import com.melmedor.compiler.CompileException;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.config.CommonSettings;
import com.install4j.iso.DmgImageWriter;
import com.install4j.archive.FileEntry;
import com.install4j.Install4JApplication;
import com.install4j.compiler.BaseGUIMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.ArchiveCompileHelper;
import com.install4j.compiler.components.ModeProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseMacosMediaSetCompiler extends BaseGUIMediaSetCompiler {
  private static final String RESOURCE_MACOS_DIR = "macos";
  private static final String DEFAULT_INSTALL_ICON_SOURCE_FILENAME = "install.icns";

  public BaseMacosMediaSetCompiler(InstallerMediaSetBase mediaSetConfig, Install4JCompiler install4JCompiler) {
    super(mediaSetConfig, install4JCompiler);
  }

  /**
   * The installer bundle must be compiled into bundleTempDir before the image is written. Its
   * files go into the image first, then the app directory entry, then the distribution tree under
   * the bundle's app directory prefix, and last the .install4j folder with i4jruntime.jar. The
   * image is written to <temp dir>/<output base name>.dmg, and that file is returned.
   */
  protected File createInstallerMediaFile(PercentScaler percentScaler, File distributionDirectory) throws InterruptedException, IOException, CompileException {
    File bundleTempDir = new File(install4JCompiler.getTempDir(), "bundleTempInst");
    //noinspection ResultOfMethodCallIgnored
    bundleTempDir.mkdir();

    MacosGuiLauncherCompiler launcherCompiler = new MacosGuiLauncherCompiler(install4JCompiler.getConfig().getProjectInfoSection().getApplicationName(true) + " Installer",
        true, ((InstallerMediaSetBase) mediaSetConfig).getLanguageId(true), createInstallLauncherConfig(), install4JCompiler);
    launcherCompiler.compile(bundleTempDir, distributionDirectory);

    File dmgFile = new File(install4JCompiler.getTempDir(), getOutputBaseFilename() + ".dmg");
    FileOutputStream out = new FileOutputStream(dmgFile);
    try {
    DmgImageWriter imageWriter = new DmgImageWriter(out, getOutputBaseFilename(), install4JCompiler, getMessageSink(), percentScaler);
    // Every file and directory added to the image gets the same mode value, 511, whatever its
    // source file is.
    ModeProvider modeProvider = new ModeProvider() {
      public int getMode(File sourceFile) {
        return 511;
      }
    };
    ArchiveCompileHelper.addDirectory(imageWriter, bundleTempDir, "", true, modeProvider, install4JCompiler, '/');
    imageWriter.handleEntry(new FileEntry(launcherCompiler.getAppDirPrefix(), 511, distributionDirectory));
    ArchiveCompileHelper.addDirectory(imageWriter, distributionDirectory, launcherCompiler.getAppDirPrefix(), true, modeProvider, install4JCompiler, '/');
    imageWriter.handleEntry(new FileEntry(launcherCompiler.getAppDirPrefix() + "/" + ".install4j", 511, distributionDirectory));
    imageWriter.handleEntry(new FileEntry(launcherCompiler.getAppDirPrefix() + "/" + ".install4j" + "/" + "i4jruntime.jar", 511, Install4JApplication.getInstance().getRuntimeJarFile()));
    // finish() runs before the stream is closed. The finally block still closes the stream if
    // writing throws.
    imageWriter.finish();
    } finally {
      out.close();
    }
    return dmgFile;
  }

  /**
   * Builds a launcher that starts the installer main class rather than the application. It takes
   * the message set of the first used launcher, or the first common message set when no launchers
   * are used. It changes the working directory to ".", appends the user language parameter to the
   * VM parameters, adds user.jar to the class path, and uses the default install.icns from the
   * macos resource directory.
   */
  private Launcher createInstallLauncherConfig() {
    Launcher launcher = new Launcher(getConfig());
    if (usedLauncherConfigs.size() > 0) {
      launcher.setMessageSet(((Launcher) usedLauncherConfigs.get(0)).getMessageSetConfig());
    } else {
      launcher.setMessageSet((MessageSet) CommonSettings.getInstance().getMessageSets().get(0));
    }
    ProjectConfig2 projectConfig = launcher.getLauncherSettings();

    ExecutableConfig executableConfig = projectConfig.getExecutableConfig();
    executableConfig.setChangeWorkingDirectory(true);
    executableConfig.setWorkingDirectory(".");

    JavaLauncherConfig launcherConfig = projectConfig.getJavaLauncherConfig();

    launcherConfig.setMainClass("com.install4j.runtime.installer.Installer");
    launcherConfig.setVmParameters(launcherConfig.getVmParameters(true) + getUserLanguageParameter());

    ClassPath.ClassPathArchive classPathArchive = new ClassPath.ClassPathArchive(projectConfig);
    classPathArchive.setLocation("user.jar");
    // A missing user.jar is tolerated.
    classPathArchive.setFailOnError(false);

    launcherConfig.getClassPath().getEntries().add(classPathArchive);

    File resourceDirectory = Install4JApplication.getInstance().getResourceDirectory();
    launcher.setIcnsFile(new File(new File(resourceDirectory, RESOURCE_MACOS_DIR), DEFAULT_INSTALL_ICON_SOURCE_FILENAME).getAbsolutePath());

    return launcher;
  }


  public String getPlatformName() {
    return MacosCommon.PLATFORM_NAME;
  }

}
