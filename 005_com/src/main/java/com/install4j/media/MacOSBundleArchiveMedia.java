/*
 * Describes a Mac OS X single-bundle archive tied to one launcher. Because it implements
 * LauncherAware, MediaFile neither writes nor reads its excluded-launcher list, and the launcher
 * id is persisted instead under LAUNCHER_ID_KEY. It uses a NoJreOption and builds through
 * MacSingleBundleMedia.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;
import com.install4j.jre.JreOption;
import com.install4j.jre.NoJreOption;
import com.install4j.macos.MacSingleBundleMedia;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;

public class MacOSBundleArchiveMedia extends MediaFile implements LauncherAware {
  public final static String TYPE_ID = "macosArchive";
  private static final String DISPLAY_NAME = "Mac OS X Single Bundle Archive";
  /**
   * Empty until set or read; readContent passes the current value as the fallback.
   */
  private String launcherId = "";

  public MacOSBundleArchiveMedia(InstallerContext2 context) {
    super(context, TYPE_ID);
  }

  @Override
  public void initDisplayName() {
    setDisplayName(DISPLAY_NAME);
  }

  public String getLauncherId() {
    return launcherId;
  }

  public void setLauncherId(String launcherId) {
    setStringValue(LAUNCHER_ID_KEY, this.launcherId, launcherId);
    this.launcherId = launcherId;
  }

  @Override
  public String getPlatform() {
    return "macos";
  }

  @Override
  public JreOption createJreOption() {
    return new NoJreOption(getContext());
  }

  @Override
  public MediaFileBuilder2 createBuilder(MediaFileBuilder builder) {
    return new MacSingleBundleMedia(this, builder);
  }

  @Override
  protected void readContent(org.jdom.Element element) {
    super.readContent(element);
    launcherId = readString(element, LAUNCHER_ID_KEY, launcherId);
  }

  @Override
  protected void writeContent(org.jdom.Element element) {
    // Appended after all inherited content, in the same position readContent reads it.
    super.writeContent(element);
    writeString(element, LAUNCHER_ID_KEY, launcherId);
  }
}
