/*
 * Maps each concrete media set class to a 32- or 16-pixel icon and draws media set rows in a list
 * with name, id text and large icon. All icons load once, when the class initializes, into shared
 * static fields. The two lookup methods use the same instanceof chain, and getIconListForMediaSets
 * applies the small lookup across a whole list. The list row renderer builds on the superclass
 * rendering and only overrides text, size and icon for media set values.
 */
package com.install4j.gui.views.media;

import com.install4j.mediaset.LinuxRpmMediaSet;
import com.install4j.mediaset.MacosBundleMediaSet;
import com.install4j.mediaset.MacosArchiveMediaSet;
import com.install4j.mediaset.MacosFolderArchiveMediaSet;
import com.install4j.mediaset.MacosFolderMediaSet;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.UnixArchiveMediaSet;
import com.install4j.mediaset.UnixInstallerMediaSet;
import com.install4j.mediaset.WindowsArchiveMediaSet;
import com.install4j.mediaset.WindowsMediaSet;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.MediaSection;
import com.install4j.gui.views.common.list.ItemCellRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JList;

public class MediaCellRenderer extends ItemCellRenderer
{
  /**
   * Each pair holds the large list icon and the small icon for one media set kind; they are shared
   * by every renderer instance.
   */
  public final static Icon ICON_WIN32_32 = Install4JGUIHelper.loadIcon("media_win32_32.png");
  public final static Icon ICON_WIN32_16 = Install4JGUIHelper.loadIcon("media_win32_16.png");
  public final static Icon ICON_UNIX_GUI_32 = Install4JGUIHelper.loadIcon("media_unix_gui_32.png");
  public final static Icon ICON_UNIX_GUI_16 = Install4JGUIHelper.loadIcon("media_unix_gui_16.png");
  public final static Icon ICON_MACOS_BUNDLE_32 = Install4JGUIHelper.loadIcon("media_macos_bundle_32.png");
  public final static Icon ICON_MACOS_BUNDLE_16 = Install4JGUIHelper.loadIcon("media_macos_bundle_16.png");
  public final static Icon ICON_MACOS_FOLDER_32 = Install4JGUIHelper.loadIcon("media_macos_folder_32.png");
  public final static Icon ICON_MACOS_FOLDER_16 = Install4JGUIHelper.loadIcon("media_macos_folder_16.png");
  public final static Icon ICON_WIN32_ARCHIVE_32 = Install4JGUIHelper.loadIcon("media_win32_archive_32.png");
  public final static Icon ICON_WIN32_ARCHIVE_16 = Install4JGUIHelper.loadIcon("media_win32_archive_16.png");
  public final static Icon ICON_UNIX_ARCHIVE_32 = Install4JGUIHelper.loadIcon("media_unix_archive_32.png");
  public final static Icon ICON_UNIX_ARCHIVE_16 = Install4JGUIHelper.loadIcon("media_unix_archive_16.png");
  public final static Icon ICON_LINUX_RPM_32 = Install4JGUIHelper.loadIcon("media_linux_rpm_32.png");
  public final static Icon ICON_LINUX_RPM_16 = Install4JGUIHelper.loadIcon("media_linux_rpm_16.png");

  public final static Icon ICON_MACOS_BUNDLE_ARCHIVE_32 = Install4JGUIHelper.loadIcon("media_macos_bundle_archive_32.png");
  public final static Icon ICON_MACOS_BUNDLE_ARCHIVE_16 = Install4JGUIHelper.loadIcon("media_macos_bundle_archive_16.png");
  public final static Icon ICON_MACOS_FOLDER_ARCHIVE_32 = Install4JGUIHelper.loadIcon("media_macos_folder_archive_32.png");
  public final static Icon ICON_MACOS_FOLDER_ARCHIVE_16 = Install4JGUIHelper.loadIcon("media_macos_folder_archive_16.png");

  public static Icon getIcon32ForMediaSetConfig(MediaSetBase mediaSetConfig)
  {
    // The first matching instanceof wins, so if one media set class extends another, the subclass
    // must be tested before its parent.
    if (mediaSetConfig instanceof WindowsMediaSet)
      return MediaCellRenderer.ICON_WIN32_32;
    else if (mediaSetConfig instanceof WindowsArchiveMediaSet)
      return MediaCellRenderer.ICON_WIN32_ARCHIVE_32;
    else if (mediaSetConfig instanceof LinuxRpmMediaSet)
      return MediaCellRenderer.ICON_LINUX_RPM_32;
    else if (mediaSetConfig instanceof UnixArchiveMediaSet)
      return MediaCellRenderer.ICON_UNIX_ARCHIVE_32;
    else if (mediaSetConfig instanceof UnixInstallerMediaSet)
      return MediaCellRenderer.ICON_UNIX_GUI_32;
    else if (mediaSetConfig instanceof MacosBundleMediaSet)
      return MediaCellRenderer.ICON_MACOS_BUNDLE_32;
    else if (mediaSetConfig instanceof MacosFolderMediaSet)
      return MediaCellRenderer.ICON_MACOS_FOLDER_32;
    else if (mediaSetConfig instanceof MacosArchiveMediaSet)
      return MediaCellRenderer.ICON_MACOS_BUNDLE_ARCHIVE_32;
    else if (mediaSetConfig instanceof MacosFolderArchiveMediaSet)
      return MediaCellRenderer.ICON_MACOS_FOLDER_ARCHIVE_32;
    // A null argument or a media set type not listed above yields null, so the row shows no icon.
    return null;
  }

  public static Icon getIcon16ForMediaSetConfig(MediaSetBase mediaSetConfig)
  {
    // Keep this chain in the same order and with the same types as the 32-pixel one when adding a
    // media set kind.
    if (mediaSetConfig instanceof WindowsMediaSet)
      return MediaCellRenderer.ICON_WIN32_16;
    else if (mediaSetConfig instanceof WindowsArchiveMediaSet)
      return MediaCellRenderer.ICON_WIN32_ARCHIVE_16;
    else if (mediaSetConfig instanceof LinuxRpmMediaSet)
      return MediaCellRenderer.ICON_LINUX_RPM_16;
    else if (mediaSetConfig instanceof UnixArchiveMediaSet)
      return MediaCellRenderer.ICON_UNIX_ARCHIVE_16;
    else if (mediaSetConfig instanceof UnixInstallerMediaSet)
      return MediaCellRenderer.ICON_UNIX_GUI_16;
    else if (mediaSetConfig instanceof MacosBundleMediaSet)
      return MediaCellRenderer.ICON_MACOS_BUNDLE_16;
    else if (mediaSetConfig instanceof MacosFolderMediaSet)
      return MediaCellRenderer.ICON_MACOS_FOLDER_16;
    else if (mediaSetConfig instanceof MacosArchiveMediaSet)
      return MediaCellRenderer.ICON_MACOS_BUNDLE_ARCHIVE_16;
    else if (mediaSetConfig instanceof MacosFolderArchiveMediaSet)
      return MediaCellRenderer.ICON_MACOS_FOLDER_ARCHIVE_16;
    return null;
  }

  public static List getIconListForMediaSets(List mediaSetConfigs)
  {
    // The result has one entry per input, in input order, and may hold null icons; every element
    // must be a MediaSetBase or the cast throws ClassCastException.
    List res = new ArrayList(mediaSetConfigs.size());
    for (Iterator iterator = mediaSetConfigs.iterator(); iterator.hasNext();)
    {
      MediaSetBase m = (MediaSetBase)iterator.next();
      res.add(MediaCellRenderer.getIcon16ForMediaSetConfig(m));
    }
    return res;
  }

  public MediaCellRenderer(MediaSection section)
  {
    super(section);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused)
  {
    // The superclass sets colors and defaults first; values that are not media sets keep its text
    // and icon.
    super.getListCellRendererComponent(list, value, index, selected, focused);
    if (value instanceof MediaSetBase)
    {
      MediaSetBase mediaSetConfig = (MediaSetBase)value;
      // The id text from the superclass is appended directly after the media set's name.
      setText(mediaSetConfig.getName(false) + getIdText(value));
      // Clearing the preferred size lets Swing recompute it from the new text and icon before
      // limitSize trims it.
      setPreferredSize(null);
      setIcon(getIcon32ForMediaSetConfig(mediaSetConfig));
    }
    // The size limit applies to every row, media set or not.
    limitSize();
    return this;
  }
}
