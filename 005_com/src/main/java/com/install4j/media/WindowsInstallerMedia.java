/*
 * Describes a Windows installer with the downloadable-content settings plus a run-as-admin flag;
 * it uses a JreBundleOption and builds through WindowsExeBuilder. The flag follows the pattern of
 * the inherited settings: its setter passes old and new values to setBooleanValue, and it is
 * written and read under RUN_AS_ADMIN_KEY after all inherited content.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;
import com.install4j.jre.JreBundleOption;
import com.install4j.jre.JreOption;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;
import com.install4j.winexe.WindowsExeBuilder;

public class WindowsInstallerMedia extends DownloadableMediaFile {
  public final static String TYPE_ID = "win32";
  private static final String DISPLAY_NAME = "Windows";
  private static final String RUN_AS_ADMIN_KEY = "runAsAdmin";

  /**
   * Off for a new media file; readContent passes the current value as the fallback.
   */
  private boolean runAsAdmin = false;

  public WindowsInstallerMedia(InstallerContext2 context) {
    super(context, TYPE_ID);
  }

  @Override
  public MediaFileBuilder2 createBuilder(MediaFileBuilder builder) {
    return new WindowsExeBuilder(this, builder);
  }

  @Override
  public void initDisplayName() {
    setDisplayName(DISPLAY_NAME);
  }

  @Override
  public String getPlatform() {
    return "windows";
  }

  @Override
  public JreOption createJreOption() {
    return new JreBundleOption(getContext());
  }

  /**
   * Reports a single file, like WindowsArchiveMedia, against the base default of true.
   */
  @Override
  public boolean isMultiFile() {
    return false;
  }

  public boolean isRunAsAdmin() {
    return runAsAdmin;
  }

  public void setRunAsAdmin(boolean runAsAdmin) {
    setBooleanValue(RUN_AS_ADMIN_KEY, this.runAsAdmin, runAsAdmin);
    this.runAsAdmin = runAsAdmin;
  }

  @Override
  protected void writeContent(org.jdom.Element element) {
    super.writeContent(element);
    writeBoolean(element, RUN_AS_ADMIN_KEY, runAsAdmin);
  }

  @Override
  protected void readContent(org.jdom.Element element) {
    super.readContent(element);
    runAsAdmin = readBoolean(element, RUN_AS_ADMIN_KEY, runAsAdmin);
  }
}
