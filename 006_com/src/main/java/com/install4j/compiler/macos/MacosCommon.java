/*
 * Static helpers shared by the macOS archive and media set compilers for compiling launchers into
 * a distribution. compileFolderLauncher turns a launcher into either an application bundle,
 * through compileGuiLauncher, or a Unix shell script with an optional .command file. For scripts
 * it records the file permissions in fileNameToOptions. compileGuiLauncher compiles a bundle with
 * MacosGuiLauncherCompiler and then places the splash screen through addSplashScreen.
 */
package com.install4j.compiler.macos;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.io.UnixPrintWriter;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.SplashScreenConfig;
import com.melmedor.compiler.CompileException;
import com.install4j.config2.Launcher;
import com.install4j.config2.FileEntry;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.MediaSetUtils;
import com.install4j.compiler.unix.UnixScriptGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

class MacosCommon {

  public static final String PLATFORM_NAME = "macos";

  /**
   * Copies the configured splash bitmap, resolved relative to the project configuration, into
   * targetDir under its own file name, creating the directory first. When the splash screen is not
   * shown, nothing is copied.
   */
  public static void addSplashScreen(Launcher launcher, File targetDir, Install4JCompiler install4JCompiler) throws IOException {
    SplashScreenConfig splashScreenConfig = launcher.getLauncherSettings().getSplashScreenConfig();
    if (splashScreenConfig.isShow()) {
      File splashFile = install4JCompiler.fileRelativeToConfig(splashScreenConfig.getBitmapFile(true));
      targetDir.mkdirs();
      FileUtil.copyFile(splashFile, new File(targetDir, splashFile.getName()));
    }
  }

  /**
   * IOExceptions from bundle compilation, script generation or copying are rethrown wrapped in a
   * CompileException. Media sets that are not installer media sets compile bundles with language
   * "en".
   */
  public static void compileFolderLauncher(Launcher launcher, MediaSetBase mediaSetConfig, Install4JCompiler install4JCompiler, Map fileNameToOptions) throws CompileException {
    ExecutableConfig executableConfig = launcher.getLauncherSettings().getExecutableConfig();
    try {
      File distrDir = install4JCompiler.getDistributionSourceDirectory();
      // executable mode 1 is compiled to an application bundle, all other modes to a shell script
      if (executableConfig.getExecutableMode() == 1) {
        String languageId = "en";
        if (mediaSetConfig instanceof InstallerMediaSetBase) {
          languageId = ((InstallerMediaSetBase)mediaSetConfig).getLanguageId(true);
        }
        compileGuiLauncher(executableConfig.getExecutableName(true), launcher, install4JCompiler, distrDir, false, languageId);
      }
      else {
        File scriptFile = new UnixScriptGenerator(mediaSetConfig, install4JCompiler.getConfig(), install4JCompiler).generateScript(launcher.getLauncherSettings(), install4JCompiler.getTempDir());
        // The script is copied to its relative executable path inside the distribution directory,
        // with parent directories created first. It is registered with mode 755 under its path
        // relative to that directory.
        File target = new File(distrDir, MediaSetUtils.getRelativeExecutableFilename(launcher)).getAbsoluteFile();
        target.getParentFile().mkdirs();
        FileUtil.copyFile(scriptFile, target);
        fileNameToOptions.put(MediaSetUtils.getStrippedFilename(target, distrDir), new FileEntry(install4JCompiler.getConfig(), "755"));
        if (executableConfig.getExecutableMode() == 2) {
          File commandFile = new File(target.getAbsolutePath() + ".command");
          // The .command file changes to its own directory and then runs the script by its file
          // name, so it works from any current directory.
          UnixPrintWriter commandWriter = new UnixPrintWriter(new FileWriter(commandFile));
          commandWriter.println("cd \"`dirname \"$0\"`\"");
          commandWriter.println("./" + target.getName());
          commandWriter.close();
          fileNameToOptions.put(MediaSetUtils.getStrippedFilename(commandFile, distrDir), new FileEntry(install4JCompiler.getConfig(), "755"));
        }
      }
    } catch (IOException e) {
      throw new CompileException(e);
    }
  }


  /**
   * Returns the bundle's app directory prefix. For a single bundle the splash screen goes into the
   * .install4j folder inside the bundle's directory; otherwise it goes into .install4j directly
   * under destinationDirectory.
   */
  public static String compileGuiLauncher(String name, Launcher launcherConfig, Install4JCompiler install4JCompiler, File destinationDirectory, boolean singleBundle, String languageId) throws IOException, CompileException {
    MacosGuiLauncherCompiler launcherCompiler = new MacosGuiLauncherCompiler(name, singleBundle, languageId, launcherConfig, install4JCompiler);
    launcherCompiler.compile(destinationDirectory, install4JCompiler.getDistributionSourceDirectory());
    File splashScreenTargetDir;
    if (singleBundle) {
      splashScreenTargetDir = new File(destinationDirectory, launcherCompiler.getAppDirPrefix() + "/" + ".install4j");
    } else {
      splashScreenTargetDir = new File(destinationDirectory, ".install4j");
    }
    addSplashScreen(launcherConfig, splashScreenTargetDir, install4JCompiler);

    return launcherCompiler.getAppDirPrefix();
  }
}
