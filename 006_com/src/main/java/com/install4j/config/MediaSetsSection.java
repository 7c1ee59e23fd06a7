/*
 * Keeps the project's ordered media sets, one per target platform kind, and a list of change
 * listeners kept in step with them, as the launcher section does for launchers. The media sets are
 * read from the children of a mediaSets XML element, where each child's element name chooses the
 * media-set class through createMediaSet. Unknown names are skipped. The section also saves the
 * media sets back, relocates their paths and writes an exported summary tab for each.
 */
package com.install4j.config;

import com.welneria.framework.util.XMLBean;
import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.UnixArchiveMediaSet;
import com.install4j.mediaset.WindowsArchiveMediaSet;
import com.install4j.mediaset.WindowsMediaSet;
import com.install4j.mediaset.MacosArchiveMediaSet;
import com.install4j.mediaset.MacosBundleMediaSet;
import com.install4j.mediaset.MacosFolderMediaSet;
import com.install4j.mediaset.UnixInstallerMediaSet;
import com.install4j.mediaset.LinuxRpmMediaSet;
import com.install4j.mediaset.MacosFolderArchiveMediaSet;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.MediaSectionAction;
import com.install4j.gui.views.media.MediaCellRenderer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;

import org.jdom.Element;

public class MediaSetsSection extends ConfigNode
{
  private static final String MEDIA_SETS_ELEMENT = "mediaSets";

  /**
   * Each entry is a MediaSetBase. save additionally casts each entry to XMLBean.
   */
  private java.util.List mediaSets;
  /**
   * The listeners registered through addListener, replayed onto media sets added later.
   */
  private ArrayList listeners;

  public MediaSetsSection(ProjectConfig projectConfig)
  {
    super(projectConfig);

    mediaSets = new ArrayList();
    listeners = new ArrayList();
  }

  /**
   * Each media set relocates its own paths, with both files passed on unchanged.
   */
  public void build(File newFile, File oldFile)
  {
    for (Iterator iterator = mediaSets.iterator(); iterator.hasNext();)
    {
      MediaSetBase mediaSetBase = (MediaSetBase)iterator.next();
      mediaSetBase.relocatePaths(newFile, oldFile);
    }
  }

  /**
   * Nine platform names; the legacy name genericUnix accepted by createMediaSet is not among them.
   * Arrays.asList gives a fixed-size list, so add or remove on it throws.
   */
  public static List getSupportedPlatforms()
  {
    return Arrays.asList(new String[] {"win32", "unixInstaller", "macos", "macosFolder", "win32Archive",
                                       "unixArchive", "linuxRPM", "macosArchive", "macosFolderArchive"});
  }

  /**
   * The element name picks the class. For example, genericUnix is normalized to unixArchive and
   * yields a UnixArchiveMediaSet, while an unlisted name yields null and nothing is read. A
   * non-null media set is built before it reads the element.
   */
  public static MediaSetBase createMediaSet(Element element, ProjectConfig projectConfig)
  {
    String platformName = normalizePlatformName(element.getName());
    MediaSetBase mediaSetBase = null;
    if (platformName.equals("win32"))
      mediaSetBase = new WindowsMediaSet(projectConfig);
    else if (platformName.equals("macos"))
      mediaSetBase = new MacosBundleMediaSet(projectConfig);
    else if (platformName.equals("macosFolder"))
      mediaSetBase = new MacosFolderMediaSet(projectConfig);
    else if (platformName.equals("unixInstaller"))
      mediaSetBase = new UnixInstallerMediaSet(projectConfig);
    else if (platformName.equals("win32Archive"))
      mediaSetBase = new WindowsArchiveMediaSet(projectConfig);
    else if (platformName.equals("unixArchive") || platformName.equals("genericUnix"))
      mediaSetBase = new UnixArchiveMediaSet(projectConfig);
    else if (platformName.equals("linuxRPM"))
      mediaSetBase = new LinuxRpmMediaSet(projectConfig);
    else if (platformName.equals("macosArchive"))
      mediaSetBase = new MacosArchiveMediaSet(projectConfig);
    else if (platformName.equals("macosFolderArchive"))
      mediaSetBase = new MacosFolderArchiveMediaSet(projectConfig);
    if (mediaSetBase != null)
      mediaSetBase.read(element);
    return mediaSetBase;
  }

  /**
   * Registers on the section itself, remembers the listener, and attaches it to every current
   * media set. Registering twice stores it twice.
   */
  public void addListener(PropertyChangeListener propertyChangeListener)
  {
    addPropertyChangeListener(propertyChangeListener);
    listeners.add(propertyChangeListener);
    for (Iterator iterator = mediaSets.iterator(); iterator.hasNext();)
    {
      MediaSetBase mediaSetBase = (MediaSetBase)iterator.next();
      mediaSetBase.addListener(propertyChangeListener);
    }
  }

  /**
   * Mirrors addListener. Only one stored occurrence of the listener is dropped from the list.
   */
  public void removeListener(PropertyChangeListener propertyChangeListener)
  {
    removePropertyChangeListener(propertyChangeListener);
    listeners.remove(propertyChangeListener);
    for (Iterator iterator = mediaSets.iterator(); iterator.hasNext();)
    {
      MediaSetBase mediaSetBase = (MediaSetBase)iterator.next();
      mediaSetBase.removeListener(propertyChangeListener);
    }
  }

  /**
   * Listeners are attached before the media set is appended, so it reports changes from the moment
   * it is in the list.
   */
  public void addMediaSet(MediaSetBase mediaSet) {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      PropertyChangeListener listener = (PropertyChangeListener)it.next();
      mediaSet.addListener(listener);
    }
    mediaSets.add(mediaSet);
  }

  /**
   * An index outside 0 to size-1 throws on get before any listener is moved. The old media set
   * loses the listeners and the new one gains them, then the slot is replaced.
   */
  public void setMediaSet(int idx, MediaSetBase mediaSet) {
    MediaSetBase oldMediaSet = (MediaSetBase)mediaSets.get(idx);
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      PropertyChangeListener listener = (PropertyChangeListener)it.next();
      oldMediaSet.removeListener(listener);
    }
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      PropertyChangeListener listener = (PropertyChangeListener)it.next();
      mediaSet.addListener(listener);
    }
    mediaSets.set(idx, mediaSet);
  }

  /**
   * Listeners are detached even if the media set is not in the list, which then stays unchanged.
   */
  public void removeMediaSet(MediaSetBase mediaSet) {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      PropertyChangeListener listener = (PropertyChangeListener)it.next();
      mediaSet.removeListener(listener);
    }
    mediaSets.remove(mediaSet);
  }

  /**
   * Returns the live list, so changes made through it skip the listener bookkeeping.
   */
  public java.util.List getMediaSets() {
    return mediaSets;
  }

  /**
   * Matches on getId and returns the first match, or null.
   */
  public MediaSetBase getMediaSetByName(String name) {
    for (Iterator iterator = mediaSets.iterator(); iterator.hasNext();) {
      MediaSetBase mediaSetBase = (MediaSetBase)iterator.next();
      if (mediaSetBase.getId().equals(name))
        return mediaSetBase;
    }
    return null;
  }

  /**
   * The mediaSets element is always written, even when empty, with children in list order.
   */
  public void save(Element element) {
    Element mediaSetsElement = new Element(MEDIA_SETS_ELEMENT);
    for (Iterator iterator = mediaSets.iterator(); iterator.hasNext();) {
      XMLBean xmlBean = (XMLBean)iterator.next();
      xmlBean.save(mediaSetsElement);
    }
    element.addContent(mediaSetsElement);
  }

  /**
   * Clearing first makes reading replace the content. Every child element is tried regardless of
   * its name, and children for which createMediaSet returns null are dropped. Survivors go through
   * addMediaSet so that current listeners attach.
   */
  public void read(Element element) {
    clearMediaSets();
    Element mediaSetsElement = element.getChild(MEDIA_SETS_ELEMENT);
    if (mediaSetsElement == null)
      return;

    for (Iterator iterator = mediaSetsElement.getChildren().iterator(); iterator.hasNext();) {
      Element mediaSetElement = (Element)iterator.next();
      MediaSetBase mediaSet = createMediaSet(mediaSetElement, getRootConfig());
      if (mediaSet != null)
        addMediaSet(mediaSet);
    }
  }

  /**
   * Only genericUnix is renamed. Every other name passes through unchanged, including ones with no
   * media-set class.
   */
  private static String normalizePlatformName(String platformName) {
    if (platformName.equals("genericUnix"))
      return "unixArchive";
    else
      return platformName;
  }

  /**
   * Detaches every stored listener from each media set and removes it through the iterator, so the
   * list can be changed during the loop.
   */
  private void clearMediaSets()
  {
    for (Iterator iterator1 = mediaSets.iterator(); iterator1.hasNext();) {
      MediaSetBase mediaSetBase = (MediaSetBase)iterator1.next();
      for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
        PropertyChangeListener propertyChangeListener = (PropertyChangeListener)iterator.next();
        mediaSetBase.removeListener(propertyChangeListener);
      }
      iterator1.remove();
    }
  }

  /**
   * With no media sets, one placeholder tab is written. Otherwise the renderer is run against a
   * throwaway JList only so that getIcon supplies each tab header's icon before the media set
   * writes its summary.
   */
  public void export(PrintWriter printWriter, Install4JFrame install4JFrame)
  {
    ProjectExporter.addSectionHeader(printWriter,
                                     (AbstractSectionAction)install4JFrame.getAction(MediaSectionAction.class));
    ProjectExporter.addTabStart(printWriter);
    if (mediaSets.size() == 0)
    {
      ProjectExporter.addTabHeader(printWriter, null, null);
      printWriter.print("(no media files defined)");
      ProjectExporter.addTabFooter(printWriter);
    }
    else
    {
      MediaCellRenderer mediaCellRenderer = new MediaCellRenderer(null);
      JList jList = new JList();
      for (Iterator iterator = mediaSets.iterator(); iterator.hasNext();)
      {
        MediaSetBase mediaSetBase = (MediaSetBase)iterator.next();
        mediaCellRenderer.getListCellRendererComponent(jList, mediaSetBase, 0, false, false);
        ProjectExporter.addTabHeader(printWriter, mediaSetBase.getName(false), mediaCellRenderer.getIcon());
        mediaSetBase.writeSummary(printWriter, install4JFrame);
        ProjectExporter.addTabFooter(printWriter);
      }
    }
    ProjectExporter.addTabEnd(printWriter);
    ProjectExporter.addSectionFooter(printWriter);
  }
}
