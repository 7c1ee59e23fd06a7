/*
 * Describes a Mac OS X folder installer that has the downloadable-content settings, reports the
 * macos platform, uses a NoJreOption and builds through MacFolderInstaller.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;
import com.install4j.jre.JreOption;
import com.install4j.jre.NoJreOption;
import com.install4j.macos.MacFolderInstaller;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;

public class MacOSFolderMedia extends DownloadableMediaFile {
  public final static String TYPE_ID = "macosFolder";
  private static final String DISPLAY_NAME = "Mac OS X Folder";

  public MacOSFolderMedia(InstallerContext2 context) {
    super(context, TYPE_ID);
  }

  @Override
  public MediaFileBuilder2 createBuilder(MediaFileBuilder builder) {
    return new MacFolderInstaller(this, builder);
  }

  @Override
  public void initDisplayName() {
    setDisplayName(DISPLAY_NAME);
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
   * Reports EXTERNAL as INTERNAL but leaves the field alone, and
   * DownloadableMediaFile.writeContent writes the field directly; e.g. after setting EXTERNAL this
   * getter returns INTERNAL while the saved XML still holds EXTERNAL.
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
}
