/*
 * Describes a Mac OS X folder archive that adds no settings to MediaFile, reports the macos
 * platform, uses a NoJreOption and builds through MacFolderMedia.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;
import com.install4j.jre.JreOption;
import com.install4j.jre.NoJreOption;
import com.install4j.macos.MacFolderMedia;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;

public class MacOSFolderArchiveMedia extends MediaFile {
  public final static String TYPE_ID = "macosFolderArchive";
  private static final String DISPLAY_NAME = "Mac OS X Folder Archive";

  public MacOSFolderArchiveMedia(InstallerContext2 context) {
    super(context, TYPE_ID);
  }

  @Override
  public void initDisplayName() {
    setDisplayName(DISPLAY_NAME);
  }

  @Override
  public String getPlatform() {
    return "macos";
  }

  /**
   * Every macos media type in this package uses NoJreOption.
   */
  @Override
  public JreOption createJreOption() {
    return new NoJreOption(getContext());
  }

  @Override
  public MediaFileBuilder2 createBuilder(MediaFileBuilder builder) {
    return new MacFolderMedia(this, builder);
  }
}
