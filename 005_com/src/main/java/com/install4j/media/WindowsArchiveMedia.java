/*
 * Describes a Windows archive media file that adds nothing to MediaFile's settings, reports the
 * windows platform, uses an IncludedJreOption and builds through ZipInstallerBuilder.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;
import com.install4j.jre.IncludedJreOption;
import com.install4j.jre.JreOption;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;
import com.install4j.winexe.ZipInstallerBuilder;

public class WindowsArchiveMedia extends MediaFile {
  public final static String TYPE_ID = "win32Archive";
  private final static String DISPLAY_NAME = "Windows Archive";

  public WindowsArchiveMedia(InstallerContext2 context) {
    super(context, TYPE_ID);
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
    return new IncludedJreOption(getContext());
  }

  /**
   * Overrides the base default of true; WindowsInstallerMedia does the same.
   */
  @Override
  public boolean isMultiFile() {
    return false;
  }

  @Override
  public MediaFileBuilder2 createBuilder(MediaFileBuilder builder) {
    return new ZipInstallerBuilder(this, builder);
  }
}
