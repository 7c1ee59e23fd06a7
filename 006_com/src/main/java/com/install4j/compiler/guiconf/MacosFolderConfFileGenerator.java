/*
 * Supplies the macOS folder-installer details to the shared configuration-file generation of its
 * base class: the uninstaller filename passed in at construction, one file-options entry per used
 * launcher, the path of the executable to launch after installation, and the executable suffixes.
 * Every launcher path comes from getExecutablePath, so a launcher in executable mode 1 is
 * addressed by the stub inside its .app bundle, while other launchers use their own executable
 * path. isSingleBundle returns false, which marks this generator as the folder variant rather than
 * the single-bundle one.
 */
package com.install4j.compiler.guiconf;

import com.melmedor.config.ExecutableConfig;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.compiler.Install4JCompiler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class MacosFolderConfFileGenerator extends BaseMacosConfFileGenerator {

  /**
   * Name handed in by the creating compiler and returned unchanged as the uninstaller filename.
   */
  private String uninstallerName;

  public MacosFolderConfFileGenerator(Install4JCompiler install4JCompiler, InstallerMediaSetBase mediaSetConfig,
                                 List usedLauncherConfigs, List usedExternalLauncherConfigs, Map fileNameToOptions,
                                 String outputBaseFilename, String uninstallerName) {
    super(install4JCompiler, mediaSetConfig, usedLauncherConfigs, usedExternalLauncherConfigs, fileNameToOptions, outputBaseFilename);
    this.uninstallerName = uninstallerName;
  }

  protected String getUninstallerFilename() {
    return uninstallerName;
  }

  /**
   * Appends one entry element to fileOptions for each launcher in usedLauncherConfigs, in list
   * order; an empty list adds nothing. Each entry gets mode 755, is not shared and is removed on
   * uninstall. A launcher in executable mode 2 gets a second entry for its .command file, with
   * overwrite value 1 instead of 3.
   */
  protected void addLauncherFileOptions(Element fileOptions) {
    for (Iterator iterator = usedLauncherConfigs.iterator(); iterator.hasNext();) {
      Launcher launcher = (Launcher) iterator.next();
      Element entry = new Element("entry");
      entry.setAttribute("name", getExecutablePath(launcher));
      entry.setAttribute("overwrite", String.valueOf(3));
      entry.setAttribute("shared", String.valueOf(false));
      entry.setAttribute("mode", "755");
      entry.setAttribute("dontUninstall", String.valueOf(false));
      // The isLauncher attribute is written only for launchers whose isDirty() is false; for dirty
      // launchers it is left out rather than set to false.
      if (!launcher.isDirty()) {
        entry.setAttribute("isLauncher", String.valueOf(true));
      }
      fileOptions.addContent(entry);

      // executable mode 2 gets an additional ".command" wrapper script
      int executableMode = launcher.getLauncherSettings().getExecutableConfig().getExecutableMode();
      if (executableMode == 2) {
        Element commandEntry = new Element("entry");
        commandEntry.setAttribute("name", getExecutablePath(launcher) + ".command");
        commandEntry.setAttribute("overwrite", String.valueOf(1));
        commandEntry.setAttribute("shared", String.valueOf(false));
        commandEntry.setAttribute("mode", "755");
        commandEntry.setAttribute("dontUninstall", String.valueOf(false));
        fileOptions.addContent(commandEntry);
      }
    }
  }

  /**
   * Looks up the launcher named by the media set's launch executable id. If no launcher matches,
   * it returns an empty string instead of a path.
   */
  protected String getLaunchExecutable() {
    String desktopLauncherId = mediaSetConfig.getLaunchExecutableId();
    Launcher launcher = install4JCompiler.getConfig().getLaunchersSection().getLauncherByName(desktopLauncherId);
    if (launcher == null) {
      return "";
    }
    return getExecutablePath(launcher);
  }

  /**
   * Example: executable name "MyApp" with directory "bin" in mode 1 gives
   * "bin/MyApp.app/Contents/MacOS/JavaApplicationStub". A blank directory adds no prefix and no
   * slash.
   */
  private String getExecutablePath(Launcher launcher) {
    ExecutableConfig executableConfig = launcher.getLauncherSettings().getExecutableConfig();
    // executable mode 1 is an application bundle, its executable is the stub inside the bundle
    if (executableConfig.getExecutableMode() == 1) {
      String executablePath = executableConfig.getExecutableName(true);
      String dir = executableConfig.getExecutableDir(true).trim();
      // "." stands for the distribution root, so it is dropped to avoid a "./" prefix in the
      // resulting path.
      if (dir.equals(".")) {
        dir = "";
      }
      if (dir.length() > 0) {
        dir += "/";
      }
      return dir + executablePath + ".app/Contents/MacOS/" + "JavaApplicationStub";
    } else {
      return launcher.getExecutablePath(true);
    }
  }

  protected boolean isSingleBundle() {
    return false;
  }

  /**
   * Only the Unix form carries ".app"; for the other form the suffix is empty.
   */
  protected String getExecutableSuffix(boolean forUnix) {
    return forUnix ? ".app" : "";
  }
}
