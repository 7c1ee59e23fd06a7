/*
 * Describes a Mac OS X single-bundle installer that combines the downloadable-content settings
 * with a single launcher id. Being LauncherAware, MediaFile skips its excluded-launcher list when
 * writing and reading. It uses a NoJreOption, builds through MacSingleBundleInstaller, and appends
 * the launcher id after all inherited content on both write and read.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;
import com.install4j.jre.JreOption;
import com.install4j.jre.NoJreOption;
import com.install4j.macos.MacSingleBundleInstaller;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;

public class MacOSSingleBundleMedia extends DownloadableMediaFile implements LauncherAware {
  public final static String TYPE_ID = "macos";
  private static final String DISPLAY_NAME = "Mac OS X Single Bundle";
  /**
   * Empty until set or read; readContent uses the current value as the fallback.
   */
  private String launcherId = "";

  public MacOSSingleBundleMedia(InstallerContext2 context) {
    super(context, TYPE_ID);
  }

  @Override
  public MediaFileBuilder2 createBuilder(MediaFileBuilder builder) {
    return new MacSingleBundleInstaller(this, builder);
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

  /**
   * Same mapping as MacOSFolderMedia: EXTERNAL reads back as INTERNAL while the stored field, and
   * so the saved value, stays EXTERNAL.
   */
  @Override
  public ContentFilesType getContentFilesType() {
    ContentFilesType contentFilesType = super.getContentFilesType();
    if (contentFilesType == ContentFilesType.EXTERNAL) {
      return ContentFilesType.INTERNAL;
    } else {
      return contentFilesType;
    }
  }

  @Override
  protected void readContent(org.jdom.Element element) {
    super.readContent(element);
    launcherId = readString(element, LAUNCHER_ID_KEY, launcherId);
  }

  @Override
  protected void writeContent(org.jdom.Element element) {
    super.writeContent(element);
    writeString(element, LAUNCHER_ID_KEY, launcherId);
  }
}
