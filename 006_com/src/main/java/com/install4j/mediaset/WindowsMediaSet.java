/*
 * Windows installer media set: it holds the program group, start menu and quick launch options,
 * reboot flags and a list of extra start menu entries, and builds a Win32MediaSetCompiler with
 * DownloadJreSettings. Setters fire a property change before storing the value. saveExtra writes
 * the options as attributes and the entries into one child element; readExtra reverses this, first
 * clearing the list and mapping an older boolean quick launch attribute. relocatePaths moves entry
 * icon paths along with the base class's paths.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.windows.Win32MediaSetCompiler;
import com.install4j.config.InstallerProject;
import com.install4j.jre.DownloadJreSettings;
import com.install4j.jre.JreSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class WindowsMediaSet extends InstallerMediaSetBase {
  public static final String WIN32_TAG = "win32";
  private static final String ADDITIONAL_ENTRIES_TAG = "additionalStartMenuEntries";
  private static final String PROGRAM_GROUP_ATTRIBUTE = "programGroup";
  private static final String ALLOW_USER_DISABLE_ATTRIBUTE = "allowUserDisableStartMenuCreation";
  private static final String REBOOT_ATTRIBUTE = "reboot";
  private static final String REBOOT_UNINSTALLER_ATTRIBUTE = "rebootUninstaller";
  /**
   * The attribute name is kept as it stands, since files are both written and read with it.
   */
  private static final String QUICK_LAUNCH_MODE_ATTRIBUTE = "modeQuickLaunchIon";

  private static final String WINDOWS_NAME = "Windows";

  private String programGroup = "";
  private boolean allowUserDisableStartMenuCreation = false;
  private boolean reboot = false;
  private boolean rebootUninstaller = false;
  /**
   * Defaults to 1 when neither quick launch attribute is present.
   */
  private int quickLaunchMode = 1;
  /**
   * Raw list of StartMenuEntry objects; saveExtra, readExtra and relocatePaths cast each item to
   * that type.
   */
  private List startMenuEntries = new ArrayList();

  public WindowsMediaSet(ProjectConfig projectConfig) {
    super(projectConfig, WIN32_TAG);
  }

  public BaseMediaSetCompiler createCompiler(Install4JCompiler install4JCompiler) {
    return new Win32MediaSetCompiler(this, install4JCompiler);
  }

  public void applyDefaultName() {
    setName(WINDOWS_NAME);
  }

  public String getPlatform() {
    return "windows";
  }

  public JreSettings createJreSettings() {
    return new DownloadJreSettings(getRootConfig());
  }

  public String getProgramGroup(boolean resolve) {
    return resolveValue(programGroup, resolve);
  }

  public boolean isReboot() {
    return reboot;
  }

  public void setReboot(boolean reboot) {
    // Fired before the assignment so listeners get the old value, still in the field, and the new
    // one.
    firePropertyChange(REBOOT_ATTRIBUTE, this.reboot, reboot);
    this.reboot = reboot;
  }

  public boolean isRebootUninstaller() {
    return rebootUninstaller;
  }

  public void setRebootUninstaller(boolean rebootUninstaller) {
    firePropertyChange(REBOOT_UNINSTALLER_ATTRIBUTE, this.rebootUninstaller, rebootUninstaller);
    this.rebootUninstaller = rebootUninstaller;
  }

  public void setProgramGroup(String programGroup) {
    firePropertyChange(PROGRAM_GROUP_ATTRIBUTE, this.programGroup, programGroup);
    this.programGroup = programGroup;
  }

  public boolean isAllowUserDisableStartMenuCreation() {
    return allowUserDisableStartMenuCreation;
  }

  public void setAllowUserDisableStartMenuCreation(boolean allowUserDisableStartMenuCreation) {
    firePropertyChange(ALLOW_USER_DISABLE_ATTRIBUTE, this.allowUserDisableStartMenuCreation, allowUserDisableStartMenuCreation);
    this.allowUserDisableStartMenuCreation = allowUserDisableStartMenuCreation;
  }

  public int getQuickLaunchMode() {
    return quickLaunchMode;
  }

  public void setQuickLaunchMode(int quickLaunchMode) {
    firePropertyChange(QUICK_LAUNCH_MODE_ATTRIBUTE, this.quickLaunchMode, quickLaunchMode);
    this.quickLaunchMode = quickLaunchMode;
  }

  /**
   * Returns the live list, not a copy; changes made through it fire no property change.
   */
  public List getStartMenuEntries() {
    return startMenuEntries;
  }

  protected void saveExtra(Element element) {
    super.saveExtra(element);
    element.setAttribute(PROGRAM_GROUP_ATTRIBUTE, programGroup);
    element.setAttribute(ALLOW_USER_DISABLE_ATTRIBUTE, String.valueOf(allowUserDisableStartMenuCreation));
    element.setAttribute(REBOOT_ATTRIBUTE, String.valueOf(reboot));
    element.setAttribute(REBOOT_UNINSTALLER_ATTRIBUTE, String.valueOf(rebootUninstaller));
    element.setAttribute(QUICK_LAUNCH_MODE_ATTRIBUTE, String.valueOf(quickLaunchMode));
    // The child element is added even with no entries, so saved files always contain it.
    Element entries = new Element(ADDITIONAL_ENTRIES_TAG);
    for (Iterator iterator = startMenuEntries.iterator(); iterator.hasNext();) {
      StartMenuEntry startMenuEntry = (StartMenuEntry)iterator.next();
      // Each entry writes its own element into the shared child element.
      startMenuEntry.save(entries);
    }
    element.addContent(entries);
  }

  protected void readExtra(Element element) {
    super.readExtra(element);
    // Cleared first so reading into the same object twice does not append the entries again.
    startMenuEntries.clear();
    programGroup = readAttribute(element, PROGRAM_GROUP_ATTRIBUTE, programGroup);
    allowUserDisableStartMenuCreation = readAttribute(element, ALLOW_USER_DISABLE_ATTRIBUTE, allowUserDisableStartMenuCreation);
    reboot = readAttribute(element, REBOOT_ATTRIBUTE, reboot);
    rebootUninstaller = readAttribute(element, REBOOT_UNINSTALLER_ATTRIBUTE, rebootUninstaller);
    // map the older boolean attribute to a quick launch mode
    if (readAttribute(element, "allowUserCreateQuickLaunchIcon", false)) {
      quickLaunchMode = 3;
    }
    quickLaunchMode = readAttribute(element, QUICK_LAUNCH_MODE_ATTRIBUTE, quickLaunchMode);
    // With no child element the list simply stays empty.
    Element entriesElement = element.getChild(ADDITIONAL_ENTRIES_TAG);
    if (entriesElement != null) {
      for (Iterator iterator = entriesElement.getChildren(StartMenuEntry.ENTRY_TAG).iterator(); iterator.hasNext();) {
        Element startMenuEntry = (Element)iterator.next();
        // Each entry is built on the root config and reads its own name, target and icon from its
        // element.
        StartMenuEntry entry = new StartMenuEntry(getRootConfig());
        entry.read(startMenuEntry);
        startMenuEntries.add(entry);
      }
    }
  }

  public void relocatePaths(File fromDirectory, File toDirectory) {
    super.relocatePaths(fromDirectory, toDirectory);
    for (Iterator i = startMenuEntries.iterator(); i.hasNext();) {
      StartMenuEntry startMenuEntry = (StartMenuEntry)i.next();
      // Only the icon path is rewritten; getIcon(false) takes the stored, unresolved value, so
      // relocation works on the form that is saved.
      startMenuEntry.setIcon(InstallerProject.resolveRelativePath(startMenuEntry.getIcon(false), fromDirectory, toDirectory));
    }
  }

}
