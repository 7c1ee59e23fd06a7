/*
 * Renders media files in the media step's list with their display name, an id suffix and a
 * platform-specific 32-pixel icon. It also provides static lookups that map each media file type
 * to its 32- or 16-pixel icon. Icons for multi-file media are shown disabled when the common
 * settings report no valid evaluation. This applies both in the list and in the 16-pixel icon
 * lists built for other components. Values that are not media files keep the section renderer's
 * rendering apart from the final size limit.
 */
package com.install4j.gui.views.media;

import com.base.util.swing.IconUtil;
import com.toolkit.common.swing.StyledTextUtil;
import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;
import com.install4j.gui.views.MediaStepPanel;
import com.install4j.gui.views.list.SectionCellRenderer;
import com.install4j.media.LinuxRpmMedia;
import com.install4j.media.MacOSBundleArchiveMedia;
import com.install4j.media.MacOSFolderArchiveMedia;
import com.install4j.media.MacOSFolderMedia;
import com.install4j.media.MacOSSingleBundleMedia;
import com.install4j.media.MediaFile;
import com.install4j.media.UnixArchiveMedia;
import com.install4j.media.UnixInstallerMedia;
import com.install4j.media.WindowsArchiveMedia;
import com.install4j.media.WindowsInstallerMedia;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;

public class MediaSetRenderer extends SectionCellRenderer {

    /**
     * The icons are loaded once when the class initializes and shared by every renderer instance
     * and static caller.
     */
    public static final Icon ICON_WIN32_32 = Install4jGui.loadIcon("media_win32_32.png");
    public static final Icon ICON_WIN32_16 = Install4jGui.loadIcon("media_win32_16.png");
    public static final Icon ICON_UNIX_GUI_32 = Install4jGui.loadIcon("media_unix_gui_32.png");
    public static final Icon ICON_UNIX_GUI_16 = Install4jGui.loadIcon("media_unix_gui_16.png");
    public static final Icon ICON_MACOS_BUNDLE_32 = Install4jGui.loadIcon("media_macos_bundle_32.png");
    public static final Icon ICON_MACOS_BUNDLE_16 = Install4jGui.loadIcon("media_macos_bundle_16.png");
    public static final Icon ICON_MACOS_FOLDER_32 = Install4jGui.loadIcon("media_macos_folder_32.png");
    public static final Icon ICON_MACOS_FOLDER_16 = Install4jGui.loadIcon("media_macos_folder_16.png");
    public static final Icon ICON_WIN32_ARCHIVE_32 = Install4jGui.loadIcon("media_win32_archive_32.png");
    public static final Icon ICON_WIN32_ARCHIVE_16 = Install4jGui.loadIcon("media_win32_archive_16.png");
    public static final Icon ICON_UNIX_ARCHIVE_32 = Install4jGui.loadIcon("media_unix_archive_32.png");
    public static final Icon ICON_UNIX_ARCHIVE_16 = Install4jGui.loadIcon("media_unix_archive_16.png");
    public static final Icon ICON_LINUX_RPM_32 = Install4jGui.loadIcon("media_linux_rpm_32.png");
    public static final Icon ICON_LINUX_RPM_16 = Install4jGui.loadIcon("media_linux_rpm_16.png");
    public static final Icon ICON_MACOS_BUNDLE_ARCHIVE_32 = Install4jGui.loadIcon("media_macos_bundle_archive_32.png");
    public static final Icon ICON_MACOS_BUNDLE_ARCHIVE_16 = Install4jGui.loadIcon("media_macos_bundle_archive_16.png");
    public static final Icon ICON_MACOS_FOLDER_ARCHIVE_32 = Install4jGui.loadIcon("media_macos_folder_archive_32.png");
    public static final Icon ICON_MACOS_FOLDER_ARCHIVE_16 = Install4jGui.loadIcon("media_macos_folder_archive_16.png");

    /**
     * The instanceof checks run in this order and the first match wins. A null file, or a type not
     * listed, returns null.
     */
    public static Icon getIcon32ForMediaSetConfig(MediaFile mediaFile) {
        if (mediaFile instanceof WindowsInstallerMedia)
            return ICON_WIN32_32;
        if (mediaFile instanceof WindowsArchiveMedia)
            return ICON_WIN32_ARCHIVE_32;
        if (mediaFile instanceof LinuxRpmMedia)
            return ICON_LINUX_RPM_32;
        if (mediaFile instanceof UnixArchiveMedia)
            return MediaSetRenderer.ICON_UNIX_ARCHIVE_32;
        if (mediaFile instanceof UnixInstallerMedia)
            return ICON_UNIX_GUI_32;
        if (mediaFile instanceof MacOSSingleBundleMedia)
            return MediaSetRenderer.ICON_MACOS_BUNDLE_32;
        if (mediaFile instanceof MacOSFolderMedia)
            return MediaSetRenderer.ICON_MACOS_FOLDER_32;
        if (mediaFile instanceof MacOSBundleArchiveMedia)
            return MediaSetRenderer.ICON_MACOS_BUNDLE_ARCHIVE_32;
        if (mediaFile instanceof MacOSFolderArchiveMedia)
            return MediaSetRenderer.ICON_MACOS_FOLDER_ARCHIVE_32;
        return null;
    }

    /**
     * Uses the same order and null result as the 32-pixel lookup, so both sizes resolve the same
     * type for a given file.
     */
    public static Icon getIcon16ForMediaSetConfig(MediaFile mediaFile) {
        if (mediaFile instanceof WindowsInstallerMedia)
            return ICON_WIN32_16;
        if (mediaFile instanceof WindowsArchiveMedia)
            return ICON_WIN32_ARCHIVE_16;
        if (mediaFile instanceof LinuxRpmMedia)
            return ICON_LINUX_RPM_16;
        if (mediaFile instanceof UnixArchiveMedia)
            return MediaSetRenderer.ICON_UNIX_ARCHIVE_16;
        if (mediaFile instanceof UnixInstallerMedia)
            return ICON_UNIX_GUI_16;
        if (mediaFile instanceof MacOSSingleBundleMedia)
            return MediaSetRenderer.ICON_MACOS_BUNDLE_16;
        if (mediaFile instanceof MacOSFolderMedia)
            return MediaSetRenderer.ICON_MACOS_FOLDER_16;
        if (mediaFile instanceof MacOSBundleArchiveMedia)
            return MediaSetRenderer.ICON_MACOS_BUNDLE_ARCHIVE_16;
        if (mediaFile instanceof MacOSFolderArchiveMedia)
            return MediaSetRenderer.ICON_MACOS_FOLDER_ARCHIVE_16;
        return null;
    }

    /**
     * Returns one icon per media file in input order, so list positions match. An empty input
     * gives an empty list.
     */
    public static List<Icon> getIconListForMediaSets(List<MediaFile> mediaSets, JComponent ownerComponent) {
        List<Icon> iconList = new ArrayList<Icon>(mediaSets.size());
        for (MediaFile mediaFile : mediaSets) {
            iconList.add(decorateIcon(mediaFile, getIcon16ForMediaSetConfig(mediaFile), ownerComponent));
        }
        return iconList;
    }

    public MediaSetRenderer(MediaStepPanel owner) {
        super(owner);
    }

    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);

        if (value instanceof MediaFile) {
            MediaFile mediaFile = (MediaFile)value;
            // Only the display name goes through StyledTextUtil.escape; the id text from getIdText
            // is appended as it is.
            StyledLabelBuilder.setStyledText(this, StyledTextUtil.escape(mediaFile.getDisplayName(false)) + getIdText(value));
            // Clearing the preferred size lets the label compute its size from the new text and
            // icon before limitSize runs.
            setPreferredSize(null);

            // The renderer itself is the component passed for the disabled icon, whereas the
            // static list helper uses the caller's component.
            setIcon(decorateIcon(mediaFile, getIcon32ForMediaSetConfig(mediaFile), this));
        }

        // Runs for every value, whether it is a media file or not.
        limitSize();
    }

    private static Icon decorateIcon(MediaFile mediaFile, Icon icon, JComponent ownerComponent) {
        // Example: a multi-file media file while the evaluation is invalid gets the disabled icon.
        // A single-file one, or any file while the evaluation is valid, keeps the plain icon.
        boolean customLaf = mediaFile.isMultiFile() && !CommonSettings.getInstance().isEvaluationValid();
        if (customLaf) {
            return IconUtil.getDisabledIcon(icon, ownerComponent);
        }
        return icon;
    }
}
