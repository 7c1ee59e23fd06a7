/*
 * Supplies the Windows details to the shared configuration-file generation. It adds a
 * windowsSpecific element holding the program group, start menu, reboot and quick launch settings.
 * It appends one menu entry per configured start menu entry after the base class's entries, and it
 * attaches Windows icons to file associations. An icon is referenced by the file name of the
 * installer icon that sourceIconToInstallerIcon maps its source path to; a source icon with no
 * mapping gets no icon attribute.
 */
package com.install4j.compiler.guiconf;

import com.install4j.export.FileAssociation;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.mediaset.StartMenuEntry;
import com.install4j.mediaset.WindowsMediaSet;
import com.install4j.compiler.Install4JCompiler;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class Win32ConfFileGenerator extends BaseGUIConfFileGenerator {
  /**
   * Maps a configured source icon path (String) to the icon File shipped with the installer. Both
   * addMenuOptions and handleAssociation read it.
   */
  private Map sourceIconToInstallerIcon;

  public Win32ConfFileGenerator(Install4JCompiler install4JCompiler, InstallerMediaSetBase mediaSetConfig,
                                List usedLauncherConfigs, List usedExternalLauncherConfigs, Map fileNameToOptions,
                                String outputBaseFilename, Map sourceIconToInstallerIcon) {
    super(install4JCompiler, mediaSetConfig, usedLauncherConfigs, usedExternalLauncherConfigs, fileNameToOptions, outputBaseFilename);
    this.sourceIconToInstallerIcon = sourceIconToInstallerIcon;
  }

  protected String getUninstallerFilename() {
    return "uninstall.exe";
  }

  protected void addPlatformConfiguration(Element root) {
    WindowsMediaSet config = (WindowsMediaSet)mediaSetConfig;

    Element windowsSpecificRoot = new Element("windowsSpecific");

    windowsSpecificRoot.setAttribute("programGroup", config.getProgramGroup(true));
    windowsSpecificRoot.setAttribute("allowUserDisableStartMenuCreation", String.valueOf(config.isAllowUserDisableStartMenuCreation()));
    windowsSpecificRoot.setAttribute("rebootInstaller", String.valueOf(config.isReboot()));
    windowsSpecificRoot.setAttribute("rebootUninstaller", String.valueOf(config.isRebootUninstaller()));

    // Quick launch attributes are written only when a desktop executable is set. Traced: quick
    // launch mode 1 gives included=false and selected=false; mode 3 gives included=true and
    // selected=true; any other mode gives included=true and selected=false.
    if (getDesktopExecutable().length() > 0) {
      int includeIcon = config.getQuickLaunchMode();
      windowsSpecificRoot.setAttribute("quicklaunchIconIncluded", String.valueOf(includeIcon != 1));
      windowsSpecificRoot.setAttribute("quicklaunchIconSelected", String.valueOf(includeIcon == 3));
    }

    root.addContent(windowsSpecificRoot);
  }

  protected String getExecutableSuffix(boolean forUnix) {
    return ".exe";
  }

  /**
   * Standard tasks also exist whenever the quick launch mode is not 1, which is the same condition
   * under which the quick launch icon is marked as included.
   */
  protected boolean hasStandardTasks() {
    return super.hasStandardTasks() || ((WindowsMediaSet)mediaSetConfig).getQuickLaunchMode() != 1;
  }

  /**
   * The base class's menu options are added first, so the Windows start menu entries follow them
   * in root, in the order getStartMenuEntries returns them.
   */
  protected void addMenuOptions(Element root) {
    super.addMenuOptions(root);

    for (Iterator iterator = ((WindowsMediaSet)mediaSetConfig).getStartMenuEntries().iterator(); iterator.hasNext();) {
      StartMenuEntry startMenuEntry = (StartMenuEntry)iterator.next();
      Element menuEntry = new Element("entry");
      menuEntry.setAttribute("file", startMenuEntry.getTarget(true));
      menuEntry.setAttribute("name", startMenuEntry.getName(true));
      String icon = startMenuEntry.getIcon(true);
      if (icon.length() > 0) {
        File iconFile = (File)sourceIconToInstallerIcon.get(icon);
        if (iconFile != null) {
          menuEntry.setAttribute("icon", iconFile.getName());
        }
      }
      root.addContent(menuEntry);
    }
  }

  /**
   * Returns false for associations not marked for Windows and leaves the element untouched. For a
   * Windows association it adds the mapped icon when one exists and returns true.
   */
  protected boolean handleAssociation(FileAssociation fileAssociation, Element association) {
    if (!fileAssociation.isWindows()) {
      return false;
    }
    String winIconFile = fileAssociation.getWinIconFile(true);
    if (winIconFile.length() > 0) {
      File installerIconFile = (File)sourceIconToInstallerIcon.get(winIconFile);
      if (installerIconFile != null)
        association.setAttribute("windowsIcon", installerIconFile.getName());
    }
    return true;
  }

  protected final String getLauncherLocation(String executableName) {
    return executableName + ".exe";
  }

  /**
   * Admin rights are required if the base rule demands them or if any used launcher has executable
   * mode 3. The loop stops at the first such launcher.
   */
  protected boolean isAdminRequired() {
    if (super.isAdminRequired())
      return true;
    for (Iterator iterator = usedLauncherConfigs.iterator(); iterator.hasNext();) {
      Launcher launcher = (Launcher)iterator.next();
      if (launcher.getLauncherSettings().getExecutableConfig().getExecutableMode() == 3) {
        return true;
      }
    }
    return false;
  }

}
