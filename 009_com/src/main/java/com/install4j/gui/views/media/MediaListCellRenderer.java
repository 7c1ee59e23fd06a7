package com.install4j.gui.views.media;

import com.install4j.Dialogs;
import com.install4j.mediatype.LinuxRPM;
import com.install4j.mediatype.MacOSFolder;
import com.install4j.mediatype.MacOSFolderArchive;
import com.install4j.mediatype.MacOSSingleBundle;
import com.install4j.mediatype.MacOSSingleBundleArchive;
import com.install4j.mediatype.Media;
import com.install4j.mediatype.UnixArchive;
import com.install4j.mediatype.UnixInstaller;
import com.install4j.mediatype.Win32Installer;
import com.install4j.mediatype.WindowsArchive;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows a media file with the 32 pixel icon of its media type and its name. The list it renders
 * for may be null when only the icon is wanted.
 */
public class MediaListCellRenderer extends DefaultListCellRenderer {
    private static final Icon WIN32_ICON = Dialogs.loadIcon("media_win32_32.png");
    private static final Icon WIN32_ARCHIVE_ICON = Dialogs.loadIcon("media_win32_archive_32.png");
    private static final Icon UNIX_INSTALLER_ICON = Dialogs.loadIcon("media_unix_gui_32.png");
    private static final Icon UNIX_ARCHIVE_ICON = Dialogs.loadIcon("media_unix_archive_32.png");
    private static final Icon LINUX_RPM_ICON = Dialogs.loadIcon("media_linux_rpm_32.png");
    private static final Icon MACOS_BUNDLE_ICON = Dialogs.loadIcon("media_macos_bundle_32.png");
    private static final Icon MACOS_BUNDLE_ARCHIVE_ICON = Dialogs.loadIcon("media_macos_bundle_archive_32.png");
    private static final Icon MACOS_FOLDER_ICON = Dialogs.loadIcon("media_macos_folder_32.png");
    private static final Icon MACOS_FOLDER_ARCHIVE_ICON = Dialogs.loadIcon("media_macos_folder_archive_32.png");

    private JList list;

    public MediaListCellRenderer(JList list) {
        this.list = list;
    }

    /**
     * The icon of the media type, null for an unknown type.
     */
    private static Icon getMediaIcon(Media media) {
        if (media instanceof Win32Installer) {
            return WIN32_ICON;
        } else if (media instanceof WindowsArchive) {
            return WIN32_ARCHIVE_ICON;
        } else if (media instanceof UnixInstaller) {
            return UNIX_INSTALLER_ICON;
        } else if (media instanceof UnixArchive) {
            return UNIX_ARCHIVE_ICON;
        } else if (media instanceof LinuxRPM) {
            return LINUX_RPM_ICON;
        } else if (media instanceof MacOSSingleBundle) {
            return MACOS_BUNDLE_ICON;
        } else if (media instanceof MacOSSingleBundleArchive) {
            return MACOS_BUNDLE_ARCHIVE_ICON;
        } else if (media instanceof MacOSFolder) {
            return MACOS_FOLDER_ICON;
        } else if (media instanceof MacOSFolderArchive) {
            return MACOS_FOLDER_ARCHIVE_ICON;
        }
        return null;
    }

    @Override
    public Component getListCellRendererComponent(JList jList, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list != null ? list : jList, value, index, isSelected, cellHasFocus);
        if (value instanceof Media) {
            Media media = (Media)value;
            setIcon(getMediaIcon(media));
            setText(media.getDisplayName(false));
        }
        return this;
    }
}
