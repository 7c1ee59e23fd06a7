/*
 * Holds the project's media sets and keeps every registered property-change listener attached to
 * each of them, the same way the launcher list does for launchers. createMediaSet maps an XML
 * element name, after normalizeTypeName, to a concrete MediaFile subclass and lets that instance
 * read its own XML. readXml runs this for each child of the mediaSets element and skips names that
 * map to no type. writeXml emits the sets in list order, and writeMediaSetList prints an HTML
 * summary using the list renderer's icon and each set's own summary text.
 */
package com.install4j.config;

import com.framework.config.ConfigBase;
import com.framework.beans.InstallerContext2;
import com.install4j.gui.ExportSettings;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.MediaAction;
import com.install4j.gui.views.media.MediaSetRenderer;
import com.install4j.media.MacOSBundleArchiveMedia;
import com.install4j.media.MacOSFolderArchiveMedia;
import com.install4j.media.MacOSFolderMedia;
import com.install4j.media.MacOSSingleBundleMedia;
import com.install4j.media.LinuxRpmMedia;
import com.install4j.media.MediaFile;
import com.install4j.media.UnixArchiveMedia;
import com.install4j.media.UnixInstallerMedia;
import com.install4j.media.WindowsArchiveMedia;
import com.install4j.media.WindowsInstallerMedia;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;

import org.jdom.Element;

public class MediaSetList extends ConfigBase {
    private static final String MEDIA_SETS_ELEMENT = "mediaSets";

    /**
     * Listeners registered on this list. Each media set in mediaSets carries all of them, and the
     * add, set, remove and clear methods keep it that way.
     */
    private ArrayList<PropertyChangeListener> changeListeners = new ArrayList<PropertyChangeListener>();

    private List<MediaFile> mediaSets = new ArrayList<MediaFile>();

    /**
     * The element names that createMediaSet recognises, in a fixed order. genericUnix is also
     * accepted through normalizeTypeName but is not listed here. Each call builds a new fixed-size
     * list.
     */
    public static List<String> getMediaSetTypeNames() {
        return Arrays.asList("win32", "unixInstaller", "macos", "macosFolder", "win32Archive", "unixArchive", "linuxRPM", "macosArchive", "macosFolderArchive");
    }

    /**
     * Returns null for an unknown element name and does not read that element. For example, an
     * element named genericUnix becomes a UnixArchiveMedia, while one named foo yields null.
     */
    public static MediaFile createMediaSet(Element element, InstallerContext2 context) {
        String name = normalizeTypeName(element.getName());
        MediaFile mediaFile = null;
        if (name.equals("win32")) {
            mediaFile = new WindowsInstallerMedia(context);
        } else if (name.equals("macos")) {
            mediaFile = new MacOSSingleBundleMedia(context);
        } else if (name.equals("macosFolder")) {
            mediaFile = new MacOSFolderMedia(context);
        } else if (name.equals("unixInstaller")) {
            mediaFile = new UnixInstallerMedia(context);
        } else if (name.equals("win32Archive")) {
            mediaFile = new WindowsArchiveMedia(context);
        } else if (name.equals("linuxRPM")) {
            mediaFile = new LinuxRpmMedia(context);
        } else if (name.equals("unixArchive")) {
            mediaFile = new UnixArchiveMedia(context);
        } else if (name.equals("macosArchive")) {
            mediaFile = new MacOSBundleArchiveMedia(context);
        } else if (name.equals("macosFolderArchive")) {
            mediaFile = new MacOSFolderArchiveMedia(context);
        }
        if (mediaFile != null) {
            mediaFile.readXml(element);
        }
        return mediaFile;
    }

    public MediaSetList(InstallerContext2 context) {
        super(context);
    }

    /**
     * Hands the new and old base directories to every media set, in list order.
     */
    public void updateFilePaths(File baseDir, File oldBaseDir) {
        for (MediaFile mediaFile : mediaSets) {
            mediaFile.replacePaths(baseDir, oldBaseDir);
        }
    }

    public void addChangeListener(PropertyChangeListener propertyChangeListener) {
        registerListener(propertyChangeListener);
        changeListeners.add(propertyChangeListener);
        for (MediaFile mediaFile : mediaSets) {
            mediaFile.addPropertyChangeListener(propertyChangeListener);
        }
    }

    public void removeChangeListener(PropertyChangeListener propertyChangeListener) {
        unregisterListener(propertyChangeListener);
        this.changeListeners.remove(propertyChangeListener);
        for (MediaFile mediaFile : mediaSets) {
            mediaFile.removePropertyChangeListener(propertyChangeListener);
        }
    }

    public void addMediaSet(MediaFile file) {
        for (PropertyChangeListener changeListener : changeListeners) {
            file.addPropertyChangeListener(changeListener);
        }
        mediaSets.add(file);
    }

    /**
     * get throws IndexOutOfBoundsException for a bad index before any listener has moved. The old
     * set loses the listeners, and the new one gains them before it takes the slot.
     */
    public void setMediaSet(int index, MediaFile mediaFile) {
        MediaFile oldFile = mediaSets.get(index);
        for (PropertyChangeListener changeListener : changeListeners) {
            oldFile.removePropertyChangeListener(changeListener);
        }
        for (PropertyChangeListener changeListener : changeListeners) {
            mediaFile.addPropertyChangeListener(changeListener);
        }
        mediaSets.set(index, mediaFile);
    }

    /**
     * Detaches the listeners even when the set is not in the list; List.remove then drops the
     * first equal entry, if there is one.
     */
    public void removeMediaSet(MediaFile file) {
        for (PropertyChangeListener changeListener : changeListeners) {
            file.removePropertyChangeListener(changeListener);
        }
        mediaSets.remove(file);
    }

    /**
     * Returns the live list, so adding to it directly skips the listener wiring that addMediaSet
     * does.
     */
    public List<MediaFile> getMediaSets() {
        return mediaSets;
    }

    public MediaFile getMediaSetById(String mediaId) {
        for (MediaFile mediaFile : mediaSets) {
            if (mediaFile.getId().equals(mediaId)) {
                return mediaFile;
            }
        }
        return null;
    }

    @Override
    public void writeXml(Element element) {
        Element mediaSetsElement = new Element(MEDIA_SETS_ELEMENT);
        for (MediaFile mediaFile : mediaSets) {
            mediaFile.writeXml(mediaSetsElement);
        }
        element.addContent(mediaSetsElement);
    }

    /**
     * Clears first, then builds each child through createMediaSet. Children whose names map to no
     * media type are dropped silently, so saving again omits them.
     */
    @Override
    public void readXml(Element element) {
        clearMediaSets();
        Element mediaSetsElement = element.getChild(MEDIA_SETS_ELEMENT);
        if (mediaSetsElement == null) {
            return;
        }
        // The cast relies on JDOM returning Element objects from getChildren.
        for (Element child : (List<Element>) mediaSetsElement.getChildren()) {
            MediaFile mediaFile = createMediaSet(child, getContext());
            if (mediaFile != null) {
                addMediaSet(mediaFile);
            }
        }
    }

    // "genericUnix" elements are read as Unix archives
    private static String normalizeTypeName(String name) {
        if (name.equals("genericUnix")) {
            return "unixArchive";
        }
        return name;
    }

    /**
     * Detaches every listener from each set, then removes the set through the iterator, which
     * avoids the ConcurrentModificationException that calling list.remove inside a for-each loop
     * would raise.
     */
    private void clearMediaSets() {
        for (Iterator<MediaFile> iterator = mediaSets.iterator(); iterator.hasNext();) {
            MediaFile mediaFile = iterator.next();
            for (PropertyChangeListener changeListener : changeListeners) {
                mediaFile.removePropertyChangeListener(changeListener);
            }
            iterator.remove();
        }

    }

    public void writeMediaSetList(PrintWriter writer, MainWindow parent, ExportSettings exportSettings) {
        HtmlReportExporter.writeActionHeader(writer, parent.getAction(MediaAction.class));
        HtmlReportExporter.writeTableStart(writer);
        // An empty list still produces a section holding a placeholder text.
        if (mediaSets.size() == 0) {
            HtmlReportExporter.writeSectionHeader(writer, null, null);
            writer.print("(no media files defined)");
            HtmlReportExporter.writeSectionEnd(writer);
        } else {
            MediaSetRenderer renderer = new MediaSetRenderer(null);
            JList tempList = new JList();
            for (MediaFile mediaFile : mediaSets) {
                // the renderer is only used to obtain the icon of the media file
                renderer.getListCellRendererComponent(tempList, mediaFile, 0, false, false);
                String id = null;
                // The grey ID suffix is written only when export is enabled; otherwise
                // writeHeading receives null.
                if (exportSettings.isExportEnabled()) {
                    id = " <font color=\"#888888\">[ID " + mediaFile.getId() + "]</font>";
                }
                HtmlReportExporter.writeHeading(writer, mediaFile.getName(false), renderer.getIcon(), id);
                mediaFile.printHtmlSummary(writer, parent);
                HtmlReportExporter.writeSectionEnd(writer);
            }
        }
        HtmlReportExporter.writeTableEnd(writer);
        HtmlReportExporter.writeSeparator(writer);
    }
}
