package com.install4j.gui.views.media;

import com.install4j.IconLoader;

import javax.swing.Icon;

/**
 * Icons of the media types, shown in the media list and the media wizards.
 */
public class MediaIcons {
  public static final Icon UNIX_INSTALLER = IconLoader.loadIcon("media_unix_installer_16.png");
  public static final Icon UNIX_ARCHIVE = IconLoader.loadIcon("media_unix_archive_16.png");
  public static final Icon WINDOWS_ARCHIVE = IconLoader.loadIcon("media_win32_archive_16.png");
  public static final Icon DEB = IconLoader.loadIcon("media_deb_16.png");
  public static final Icon RPM = IconLoader.loadIcon("media_rpm_16.png");
}
