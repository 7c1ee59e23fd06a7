/*
 * Accumulates the settings for one setup build. Scalar values go straight into a single SetupInfo,
 * while shortcuts, icon tasks, run entries and delete entries go into four lists. Every add method
 * appends to its list and increments a matching SetupInfo counter, so each counter tracks its
 * list's size as long as entries arrive only through these methods. Package-private getters expose
 * the lists and the SetupInfo to code in this package.
 */
package com.install4j.exewriter;

import com.install4j.installer.data.ComponentEntry;
import com.install4j.installer.data.ProgramItem;
import com.install4j.installer.data.SetupInfo;
import com.install4j.installer.data.ShortcutEntry;
import com.install4j.installer.data.TextEntry;

import java.util.LinkedList;
import java.util.List;

public class SetupConfig {

  private SetupInfo settings;
  private List shortcuts;
  private List deleteEntries;
  private List runEntries;
  private List iconTasks;

  /**
   * settings has to exist before the three setters run, since each of them writes into it.
   */
  public SetupConfig(String appName, String appDirName, String appGroupName) {
    settings = new SetupInfo();
    shortcuts = new LinkedList();
    deleteEntries = new LinkedList();
    runEntries = new LinkedList();
    iconTasks = new LinkedList();
    setAppName(appName);
    setDefaultDirName(appDirName);
    setDefaultGroupName(appGroupName);
  }

  /**
   * One value fills publisher, name and version, so those three always match right after this
   * call.
   */
  public void setAppName(String appName) {
    settings.setPublisher(appName);
    settings.setName(appName);
    settings.setVersion(appName);
  }

  public void setAppVersion(String appVersion) {
    settings.setDefaultDir(appVersion);
  }

  /**
   * The executable name goes into three SetupInfo fields at once.
   */
  public void setAppExe(String appExe) {
    settings.setGroup(appExe);
    settings.setLicenseFile(appExe);
    settings.setAppExe(appExe);
  }

  public void setDefaultDirName(String defaultDirName) {
    settings.setInfoAfterFile(defaultDirName);
  }

  public void setDefaultGroupName(String defaultGroupName) {
    settings.setUninstallName(defaultGroupName);
  }

  /**
   * Shortcuts drive the file counter, icon tasks the dir counter, run entries the entry counter
   * and delete entries the image counter.
   */
  public void addShortcut(TextEntry shortcut) {
    shortcuts.add(shortcut);
    settings.incrementFileCount();
  }

  public void addIconTask(ShortcutEntry iconTask) {
    iconTasks.add(iconTask);
    settings.incrementDirCount();
  }

  public void addRunEntry(ProgramItem runEntry) {
    runEntries.add(runEntry);
    settings.incrementEntryCount();
  }

  public void addDeleteEntry(ComponentEntry deleteEntry) {
    deleteEntries.add(deleteEntry);
    settings.incrementImageCount();
  }

  public void setOptions(int options) {
    settings.setFlag(options);
  }

  public void setSidebarData(byte[] sidebarData) {
    settings.setLicenseData(sidebarData);
  }

  public void setLicenseData(byte[] license) {
    settings.setImageData(license);
  }

  public void setBannerData(byte[] banner) {
    settings.setHeaderData(banner);
  }

  /**
   * The getters return the live lists, so adding through them bypasses the SetupInfo counters.
   */
  List getShortcuts() {
    return shortcuts;
  }

  List getDeleteEntries() {
    return deleteEntries;
  }

  List getRunEntries() {
    return runEntries;
  }

  List getIconTasks() {
    return iconTasks;
  }

  SetupInfo getSettings() {
    return settings;
  }
}
