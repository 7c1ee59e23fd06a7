/*
 * Describes a plain Unix archive media file with no settings beyond MediaFile, the unix platform,
 * an IncludedJreOption and a TarGzInstaller as builder.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;
import com.install4j.jre.IncludedJreOption;
import com.install4j.jre.JreOption;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;
import com.install4j.unix.TarGzInstaller;

public class UnixArchiveMedia extends MediaFile {
  public final static String TYPE_ID = "unixArchive";
  private static final String DISPLAY_NAME = "Unix Archive";

  public UnixArchiveMedia(InstallerContext2 context) {
    super(context, TYPE_ID);
  }

  @Override
  public void initDisplayName() {
    setDisplayName(DISPLAY_NAME);
  }

  @Override
  public String getPlatform() {
    return "unix";
  }

  /**
   * Shares IncludedJreOption with LinuxRpmMedia and WindowsArchiveMedia, whereas the Unix and
   * Windows installer types use JreBundleOption.
   */
  @Override
  public JreOption createJreOption() {
    return new IncludedJreOption(getContext());
  }

  @Override
  public MediaFileBuilder2 createBuilder(MediaFileBuilder builder) {
    return new TarGzInstaller(this, builder);
  }
}
