/*
 * Keeps three ordered lists for the installer's files (mount points, file and directory entries,
 * and installation components) and moves them to and from a JDOM "files" element. save writes the
 * lists in that order as three child elements, and each item adds its own child element. read
 * clears all three lists first and then rebuilds them from those children in the same order.
 * updatePaths rewrites every entry's path when a referenced location moves. exportSection writes
 * an HTML section, with the distribution tree taken from the frame's files view and the component
 * list taken from this object.
 */
package com.install4j.config;

import com.welneria.framework.html.HTMLExporter;
import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;
import com.install4j.config2.AbstractEntryList;
import com.install4j.config2.ComponentEntry;
import com.install4j.config2.DirEntry;
import com.install4j.config2.FileEntry;
import com.install4j.config2.FileEntryBase;
import com.install4j.config2.IncludeFilter;
import com.install4j.config2.MountPoint;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.FilesSectionAction;
import com.install4j.gui.views.FilesSection;
import com.install4j.gui.views.files.ComponentSelector;
import com.install4j.gui.views.files.FilesTreeCellRenderer;
import com.install4j.gui.views.files.FilesTreeModel;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Stores the file entries included in the installer, together with
 * their mount points and the installation components.
 */
public class FilesSettings extends ConfigNode {
  /**
   * These tag names are shared by save and read; renaming one makes existing project files read
   * back with empty lists.
   */
  private static final String FILES_TAG = "files";
  private static final String MOUNT_POINTS_TAG = "mountPoints";
  private static final String ENTRIES_TAG = "entries";
  private static final String COMPONENTS_TAG = "components";

  /**
   * Raw lists whose items are cast back as MountPoint, FileEntryBase and ComponentEntry wherever
   * they are walked, so only those types may be added.
   */
  private List mountPoints = new ArrayList();
  private List entries = new ArrayList();
  private List components = new ArrayList();

  public FilesSettings(ProjectConfig config) {
    super(config);
  }

  /**
   * Each entry's unresolved path (getFile(false)) goes through resolveRelativePath with the moved
   * and new locations, and the result is written back with setFile.
   */
  public void updatePaths(File modifiedPath, File newPath) {
    for (Iterator i = entries.iterator(); i.hasNext();) {
      FileEntryBase entryBase = (FileEntryBase)i.next();
      String file = entryBase.getFile(false);
      file = InstallerProject.resolveRelativePath(file, modifiedPath, newPath);
      entryBase.setFile(file);
    }
  }

  /**
   * Delegates to the node's own property change support; adding or removing list items here fires
   * nothing.
   */
  public void addChangeListener(PropertyChangeListener l) {
    addPropertyChangeListener(l);
  }

  public void removeChangeListener(PropertyChangeListener l) {
    removePropertyChangeListener(l);
  }

  /**
   * Linear scan that returns the first mount point whose id equals the argument, or null when none
   * matches (a null id never matches).
   */
  public MountPoint findMountPoint(String mountPointId) {
    for (Iterator i = mountPoints.iterator(); i.hasNext();) {
      MountPoint mountPoint = (MountPoint)i.next();
      if (mountPoint.getId().equals(mountPointId)) {
        return mountPoint;
      }
    }
    return null;
  }

  /**
   * The parameter hides the field of the same name, so the loop walks the caller's list while
   * addMountPoint appends to the field.
   */
  public void addMountPoints(List mountPoints) {
    for (Iterator i = mountPoints.iterator(); i.hasNext();) {
      MountPoint mountPoint = (MountPoint)i.next();
      addMountPoint(mountPoint);
    }
  }

  /**
   * No duplicate check, so the same mount point can appear twice; removeMountPoint then drops only
   * the first equal occurrence.
   */
  public void addMountPoint(MountPoint mountPoint) {
    mountPoints.add(mountPoint);
  }

  public void clearMountPoints() {
    mountPoints.clear();
  }

  public void removeMountPoint(MountPoint mountPoint) {
    mountPoints.remove(mountPoint);
  }

  public void addEntries(List entries) {
    for (Iterator i = entries.iterator(); i.hasNext();) {
      FileEntryBase entry = (FileEntryBase)i.next();
      addEntry(entry);
    }
  }

  public void addEntry(FileEntryBase entry) {
    entries.add(entry);
  }

  public void clearEntries() {
    entries.clear();
  }

  public void removeEntry(FileEntryBase entry) {
    entries.remove(entry);
  }

  public void addComponents(List components) {
    for (Iterator i = components.iterator(); i.hasNext();) {
      ComponentEntry componentEntry = (ComponentEntry)i.next();
      addComponent(componentEntry);
    }
  }

  public void addComponent(ComponentEntry component) {
    components.add(component);
  }

  public void clearComponents() {
    components.clear();
  }

  public void removeComponent(ComponentEntry component) {
    components.remove(component);
  }

  /**
   * The internal lists are returned themselves, so callers that edit them change this object
   * directly and fire no event.
   */
  public List getMountPoints() {
    return mountPoints;
  }

  public List getEntries() {
    return entries;
  }

  public List getComponents() {
    return components;
  }

  /**
   * The order mount points, entries, components must stay in step with the order in read.
   */
  public void save(Element parent) {
    Element tag = new Element(FILES_TAG);
    tag.addContent(saveMountPoints());
    tag.addContent(saveEntries());
    tag.addContent(saveComponents());
    parent.addContent(tag);
  }

  /**
   * Each mount point appends its own element under mountPoints; an empty list still yields an
   * empty mountPoints element.
   */
  private Element saveMountPoints() {
    Element parent = new Element(MOUNT_POINTS_TAG);
    for (Iterator i = mountPoints.iterator(); i.hasNext();) {
      MountPoint mountPoint = (MountPoint)i.next();
      mountPoint.save(parent);
    }
    return parent;
  }

  private Element saveEntries() {
    Element parent = new Element(ENTRIES_TAG);
    for (Iterator i = entries.iterator(); i.hasNext();) {
      FileEntryBase entry = (FileEntryBase)i.next();
      entry.save(parent);
    }
    return parent;
  }

  private Element saveComponents() {
    Element parent = new Element(COMPONENTS_TAG);
    for (Iterator i = components.iterator(); i.hasNext();) {
      ComponentEntry comp = (ComponentEntry)i.next();
      comp.save(parent);
    }
    return parent;
  }

  /**
   * The lists are cleared before the lookup, so an element without a files child leaves all three
   * lists empty instead of keeping old content.
   */
  public void read(Element parent) {
    mountPoints.clear();
    entries.clear();
    components.clear();
    Element child = parent.getChild(FILES_TAG);
    if (child == null) {
      return;
    }
    readMountPoints(child);
    readEntries(child);
    readComponents(child);
  }

  /**
   * A missing mountPoints tag leaves the list empty; otherwise each child becomes a new MountPoint
   * bound to the root config and is read before it is added.
   */
  private void readMountPoints(Element parent) {
    Element tag = parent.getChild(MOUNT_POINTS_TAG);
    if (tag == null) {
      return;
    }
    List children = tag.getChildren();
    for (Iterator i = children.iterator(); i.hasNext();) {
      Element element = (Element)i.next();
      MountPoint mountPoint = new MountPoint(getRootConfig());
      mountPoint.read(element);
      addMountPoint(mountPoint);
    }
  }

  private void readEntries(Element parent) {
    Element tag = parent.getChild(ENTRIES_TAG);
    if (tag == null) {
      return;
    }
    List children = tag.getChildren();
    for (Iterator i = children.iterator(); i.hasNext();) {
      Element element = (Element)i.next();
      // createEntry picks the entry class from the child's element name and reads the element once
      // itself; the next line reads it again.
      FileEntryBase entry = createEntry(element);
      entry.read(element);
      addEntry(entry);
    }
  }

  /**
   * Maps the element name "fileEntry" to FileEntry and "dirEntry" to DirEntry; any other name
   * gives null.
   */
  private FileEntryBase createEntry(Element parent) {
    FileEntryBase entry = null;
    String name = parent.getName();
    if (name.equals("fileEntry")) {
      entry = new FileEntry(getRootConfig());
    } else if (name.equals("dirEntry")) {
      entry = new DirEntry(getRootConfig());
    } 

    if (entry != null) {
      entry.read(parent);
    }
    return entry;
  }

  /**
   * Same pattern as readMountPoints: every child element of components becomes one ComponentEntry,
   * in document order.
   */
  private void readComponents(Element parent) {
    Element tag = parent.getChild(COMPONENTS_TAG);
    if (tag == null) {
      return;
    }
    List children = tag.getChildren();
    for (Iterator i = children.iterator(); i.hasNext();) {
      Element element = (Element)i.next();
      ComponentEntry componentEntry = new ComponentEntry(getRootConfig());
      componentEntry.read(element);
      addComponent(componentEntry);
    }
  }

  public void exportSection(PrintWriter writer, Install4JFrame frame) {
    ProjectExporter.addSectionHeader(writer, (AbstractSectionAction)frame.getAction(FilesSectionAction.class));

    ProjectExporter.addTabStart(writer);
    {
      ProjectExporter.addTabHeader(writer, "Distribution Tree", null);
      // The tree is rendered from the live files view of the frame, not from the entries list, so
      // the frame must already contain that section.
      FilesTreeModel model = ((FilesSection)frame.getViewPanel().getSection(FilesSection.class)).getFilesControl().getTreeModel();
      FilesTreeCellRenderer renderer = new FilesTreeCellRenderer(null);
      ProjectExporter.addTree(writer, model, renderer, true);
      // The renderer collects annotated configs while addTree draws with it, so this list is only
      // filled after addTree and must be read after it.
      List annotatedConfigs = renderer.getAnnotatedConfigs();
      if (annotatedConfigs.size() > 0) {
        writeExcludedFiles(writer, annotatedConfigs);
      }
      ProjectExporter.addTabFooter(writer);

      ProjectExporter.addTabHeader(writer, "Installation Components", null);
      if (components.size() == 0) {
        writer.print("(no components defined)");
      } else {
        writeComponents(writer);
      }
      ProjectExporter.addTabFooter(writer);
    }
    ProjectExporter.addTabEnd(writer);

    ProjectExporter.addSectionFooter(writer);
  }

  /**
   * The counter starts at 1 and follows the renderer's collection order, so the second annotated
   * directory is headed "(2)"; every item is cast to DirEntry and its exclude entries are listed.
   */
  private void writeExcludedFiles(PrintWriter writer, List annotatedEntries) {
    int i = 0;
    writer.print("<p>&nbsp;</p><table class=\"simple\">");
    for (Iterator iterator = annotatedEntries.iterator(); iterator.hasNext();) {
      i++;
      DirEntry dirEntry = (DirEntry)iterator.next();
      writer.print("<tr><th><b>Excluded files and directories for <sup>(");
      writer.print(i);
      writer.print(")</sup>:</b></th></tr>");
      writer.print("<tr><td>");
      writeFileList(writer, dirEntry.getExcludeEntries().getEntries());
      writer.print("</td></tr>");
    }
    writer.print("</table>");
  }

  /**
   * Items are cast to AbstractEntryList.LauncherEntry, and each item's unresolved location is
   * HTML-escaped into a list item.
   */
  private void writeFileList(PrintWriter writer, List files) {
    writer.print("<ul>");
    for (Iterator iterator = files.iterator(); iterator.hasNext();) {
      writer.print("<li>");
      AbstractEntryList.LauncherEntry launcherEntry = (AbstractEntryList.LauncherEntry)iterator.next();
      writer.print(HTMLExporter.escapeForHTML(launcherEntry.getLocation(false)));
      writer.print("</li>");
    }
    writer.print("</ul>");
  }

  private void writeComponents(PrintWriter writer) {
    // The icon is saved once before the loop and its path is reused for every component row.
    Icon componentIcon = ComponentSelector.ICON_COMPONENT;
    String picPath = ProjectExporter.saveIcon(componentIcon);
    writer.print("\n<table border=\"0\" cellspacing=\"3\">\n");
    for (Iterator iterator = components.iterator(); iterator.hasNext();) {
      ComponentEntry componentEntry = (ComponentEntry)iterator.next();
      writer.print("<tr><td>");
      HTMLExporter.addImageHTML(writer, picPath, componentIcon.getIconWidth(), componentIcon.getIconHeight(), false);
      writer.print("</td><td><b>");
      writer.print(HTMLExporter.escapeForHTML(componentEntry.getName(false)));
      writer.print("</b></tr>\n<tr><td>&nbsp;</td><td>");
      IncludeFilter includeSettings = componentEntry.getIncludeSettings();
      // An "all" filter wins over its entry list; otherwise an empty list prints "(no files
      // included)" and a non-empty one prints each location.
      if (includeSettings.isAll()) {
        writer.print("Includes: all files in the distribution tree");
      } else {
        if (includeSettings.getEntries().size() == 0) {
          writer.print("(no files included)");
        } else {
          writer.print("Includes:");
          writeFileList(writer, includeSettings.getEntries());
        }
      }
      writer.print("</td></tr>\n");
      // The spacer row goes only between components, so three components get two spacers and none
      // follows the last.
      if (iterator.hasNext()) {
        writer.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
      }
    }
    writer.print("\n</table>\n");
  }
}
