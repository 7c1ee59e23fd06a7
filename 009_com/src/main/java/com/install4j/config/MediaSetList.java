/*
 * Holds a project's ordered list of media sets and keeps property change listeners attached to
 * each of them. Listeners registered through addMediaSetListener are remembered in
 * propertyListeners and wired onto each media set as it is added, replaced or loaded, then unwired
 * when it is removed. Persistence goes through a mediaSets XML element. createMediaSet turns its
 * children back into media objects according to their element names, and writeSummary renders the
 * list into an HTML report.
 */
package com.install4j.config;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;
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
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.MainFrame;
import com.install4j.gui.actions.MediaSectionAction;
import com.install4j.gui.views.media.MediaListCellRenderer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;

import org.jdom.Element;

public class MediaSetList extends AbstractModel {
    private static final String mediaSetsElement = "mediaSets";
    /**
     * Listeners that must be attached to every media set in mediaSets, including sets added after
     * the listener was registered.
     */
    private ArrayList<PropertyChangeListener> propertyListeners = new ArrayList<PropertyChangeListener>();
    private List<Media> mediaSets = new ArrayList<Media>();

    public static List<String> getSupportedTypeNames() {
        // These nine names match the element names that createMediaSet recognises after
        // normalization.
        return Arrays.asList("win32", "unixInstaller", "macos", "macosFolder", "win32Archive", "unixArchive", "linuxRPM", "macosArchive", "macosFolderArchive");
    }

    public static Media createMediaSet(Element elem, ConfigContext context) {
        // An element named genericUnix is first mapped to unixArchive, so it produces a
        // UnixArchive.
        String elementName = normalizeElementName(elem.getName());
        Media mType = null;
        if (elementName.equals("win32")) {
            mType = new Win32Installer(context);
        } else if (elementName.equals("macos")) {
            mType = new MacOSSingleBundle(context);
        } else if (elementName.equals("macosFolder")) {
            mType = new MacOSFolder(context);
        } else if (elementName.equals("unixInstaller")) {
            mType = new UnixInstaller(context);
        } else if (elementName.equals("win32Archive")) {
            mType = new WindowsArchive(context);
        } else if (elementName.equals("linuxRPM")) {
            mType = new LinuxRPM(context);
        } else if (elementName.equals("unixArchive")) {
            mType = new UnixArchive(context);
        } else if (elementName.equals("macosArchive")) {
            mType = new MacOSSingleBundleArchive(context);
        } else if (elementName.equals("macosFolderArchive")) {
            mType = new MacOSFolderArchive(context);
        }
        // For an unknown element name mType stays null, so no settings are loaded and null is
        // returned; loadSettings skips such entries.
        if (mType != null) {
            mType.loadSettings(elem);
        }
        return mType;
    }

    public MediaSetList(ConfigContext configContext) {
        super(configContext);
    }

    public void updateFilePaths(File oldDir, File newDir) {
        for (Media ms : mediaSets) {
            ms.replacePaths(oldDir, newDir);
        }
    }

    public void addMediaSetListener(PropertyChangeListener listener) {
        registerListener(listener);
        // The listener is remembered so that media sets added after this call also receive it.
        propertyListeners.add(listener);
        for (Media ms : mediaSets) {
            ms.addListener(listener);
        }
    }

    public void removeMediaSetListener(PropertyChangeListener listener) {
        unregisterListener(listener);
        propertyListeners.remove(listener);
        for (Media ms : mediaSets) {
            ms.removeListener(listener);
        }
    }

    public void addMediaSet(Media mediaSet) {

        // Every remembered listener is attached before the set joins the list. This keeps the rule
        // that each contained media set carries all registered listeners.
        for (PropertyChangeListener listener : propertyListeners) {
            mediaSet.addListener(listener);
        }

        mediaSets.add(mediaSet);
    }

    public void replaceMediaSet(int index, Media mediaSet) {
        // If the index is out of range, get throws before any listener is moved, so the list is
        // left unchanged.
        Media oldSet = mediaSets.get(index);
        for (PropertyChangeListener listener : propertyListeners) {
            oldSet.removeListener(listener);
        }

        for (PropertyChangeListener listener : propertyListeners) {
            mediaSet.addListener(listener);
        }

        mediaSets.set(index, mediaSet);
    }

    public void removeMediaSet(Media mediaSet) {
        // Listeners are detached from the given object even if it is not in the list. remove then
        // matches by equals and does nothing when the object is absent.
        for (PropertyChangeListener listener : propertyListeners) {
            mediaSet.removeListener(listener);
        }

        mediaSets.remove(mediaSet);
    }

    public List<Media> getMediaSets() {
        // The internal list itself is returned. Media sets added through it bypass the listener
        // wiring that addMediaSet performs.
        return mediaSets;
    }

    public Media getMediaSetById(String mediaId) {
        // Returns the first media set whose id equals mediaId, or null when none matches.
        for (Media m : mediaSets) {
            if (m.getId().equals(mediaId)) {
                return m;
            }
        }
        return null;
    }

  @Override
  public void saveSettings(Element main) {
    Element mediaSetsNode = new Element(mediaSetsElement);
    // Each media set writes its own child into the new mediaSets element, which is then attached
    // to main.
    for (Media ms : mediaSets) {
      ms.saveSettings(mediaSetsNode);
    }
    main.addContent(mediaSetsNode);
  }

  @Override
  public void loadSettings(Element main) {
    // Existing sets are cleared first so that reloading does not duplicate entries. If the
    // mediaSets element is missing, the list stays empty.
    removeAllMediaSets();

    Element mediaSetsElement = main.getChild(MediaSetList.mediaSetsElement);
    if (mediaSetsElement == null) {
      return;
    }
    for (Iterator iterator = mediaSetsElement.getChildren().iterator(); iterator.hasNext();) {
        Element mediaElement = (Element) iterator.next();
        Media mediaSet = createMediaSet(mediaElement, getContext());
        if (mediaSet != null)
          addMediaSet(mediaSet);
    }
  }

  // older projects used "genericUnix" for unix archives
  private static String normalizeElementName(String elementName) {
    if (elementName.equals("genericUnix"))
      return "unixArchive";
    return elementName;
  }

  private void removeAllMediaSets() {
    for (Iterator<Media> iterator = mediaSets.iterator(); iterator.hasNext();) {
        Media mediaSet = iterator.next();
        for (PropertyChangeListener listener : propertyListeners) {
            mediaSet.removeListener(listener);
        }
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        iterator.remove();
    }
  }

  public void writeSummary(PrintWriter writer, MainFrame mainFrame) {
    HtmlReportWriter.writeSectionHeader(writer, mainFrame.getAction(MediaSectionAction.class));
    HtmlReportWriter.writeTableOpen(writer);

    // An empty list still produces one group with placeholder text, so the section is not left
    // blank.
    if (mediaSets.size() == 0) {
        HtmlReportWriter.writeGroupHeader(writer, null, null);
        writer.print("(no media files defined)");
        HtmlReportWriter.writeGroupEnd(writer);
    } else {
      MediaListCellRenderer renderer = new MediaListCellRenderer(null);
      // This throwaway JList exists only to satisfy the renderer's list argument.
      JList dummyList = new JList();
      for (Media ms : mediaSets) {

        // the renderer is only used to obtain the icon for the media type
        renderer.getListCellRendererComponent(dummyList, ms, 0, false, false);
        HtmlReportWriter.writeGroupHeader(writer, ms.getDisplayName(false), renderer.getIcon());
        ms.writeSummary(writer, mainFrame);
        HtmlReportWriter.writeGroupEnd(writer);
      }
    }
    HtmlReportWriter.writeTableClose(writer);
    HtmlReportWriter.writeRule(writer);
  }
}
