/*
 * Keeps the project's ordered launchers and a list of change listeners in step, so every listener
 * registered on the section is attached to every launcher it currently holds. Adding, replacing,
 * removing or re-reading launchers moves those listeners onto or off the affected launchers. The
 * launchers are saved and read under a launchers XML element, their paths are relocated on
 * request, and each one is exported as a tab through ProjectExporter.
 */
package com.install4j.config;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;
import com.install4j.config2.Launcher;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.LauncherSectionAction;
import com.install4j.gui.views.launcher.LauncherCellRenderer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;

import org.jdom.Element;

public class LaunchersSection extends ConfigNode
{
  private static final String LAUNCHERS_ELEMENT = "launchers";

  /**
   * Remembered so that launchers added after registration get the same listeners.
   */
  private ArrayList listeners;
  private List launchers;

  public LaunchersSection(ProjectConfig projectConfig)
  {
    super(projectConfig);

    listeners = new ArrayList();
    launchers = new ArrayList();
  }

  /**
   * Each launcher is relocated with both files passed on unchanged.
   */
  public void build(File newFile, File oldFile)
  {
    for (Iterator iterator = launchers.iterator(); iterator.hasNext();)
    {
      Launcher launcher = (Launcher)iterator.next();
      launcher.relocate(newFile, oldFile);
    }
  }

  /**
   * An ArrayList allows duplicates, so registering a listener twice stores it twice, and
   * removeListener drops only one occurrence.
   */
  public void addListener(PropertyChangeListener propertyChangeListener)
  {
    addPropertyChangeListener(propertyChangeListener);
    listeners.add(propertyChangeListener);
    for (Iterator iterator = launchers.iterator(); iterator.hasNext();)
    {
      Launcher launcher = (Launcher)iterator.next();
      launcher.addChangeListener(propertyChangeListener);
    }
  }

  public void removeListener(PropertyChangeListener propertyChangeListener)
  {
    removePropertyChangeListener(propertyChangeListener);
    listeners.remove(propertyChangeListener);
    for (Iterator iterator = launchers.iterator(); iterator.hasNext();)
    {
      Launcher launcher = (Launcher)iterator.next();
      launcher.removeChangeListener(propertyChangeListener);
    }
  }

  /**
   * An index outside 0 to size-1 throws on get before any listener is moved. Listeners are moved
   * off the old launcher and onto the new one before the slot is replaced.
   */
  public void setLauncher(int idx, Launcher newLauncher){
    Launcher oldLauncher = (Launcher)launchers.get(idx);
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      PropertyChangeListener listener = (PropertyChangeListener)it.next();
      oldLauncher.removeChangeListener(listener);
    }
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      PropertyChangeListener listener = (PropertyChangeListener)it.next();
      newLauncher.addChangeListener(listener);
    }
    launchers.set(idx, newLauncher);
  }

  /**
   * Returns the live list, not a copy, so adding to it directly skips attaching listeners.
   */
  public List getLaunchers() {
    return launchers;
  }

  /**
   * Matches on getId, not the display name, returns the first match, and returns null when nothing
   * matches.
   */
  public Launcher getLauncherByName(String name) {
    for (Iterator iterator = launchers.iterator(); iterator.hasNext();) {
      Launcher launcher = (Launcher)iterator.next();
      if (launcher.getId().equals(name))
        return launcher;
    }
    return null;
  }

  public void addLauncher(Launcher launcher) {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      PropertyChangeListener listener = (PropertyChangeListener)it.next();
      launcher.addChangeListener(listener);
    }
    launchers.add(launcher);
  }

  /**
   * Listeners are detached even if the launcher is not in the list. In that case the list stays
   * unchanged.
   */
  public void removeLauncher(Launcher launcher) {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      PropertyChangeListener listener = (PropertyChangeListener)it.next();
      launcher.removeChangeListener(listener);
    }
    launchers.remove(launcher);
  }

  /**
   * The launchers element is written even when there are no launchers, with children in list
   * order.
   */
  public void save(Element element) {
    Element launchersElement = new Element(LAUNCHERS_ELEMENT);
    for (Iterator iterator = launchers.iterator(); iterator.hasNext();) {
      Launcher launcher = (Launcher)iterator.next();
      launcher.save(launchersElement);
    }
    element.addContent(launchersElement);
  }

  /**
   * Clearing first keeps repeated reads from piling up launchers. A missing element leaves the
   * section empty, and only children named launcher are read. Going through addLauncher attaches
   * the current listeners.
   */
  public void read(Element element) {
    clearLaunchers();
    Element launchersElement = element.getChild(LAUNCHERS_ELEMENT);
    if (launchersElement == null)
      return;

    for (Iterator iterator = launchersElement.getChildren("launcher").iterator();
         iterator.hasNext();)
    {
      Element launcherElement = (Element)iterator.next();
      Launcher launcher = new Launcher(getRootConfig());
      launcher.read(launcherElement);
      addLauncher(launcher);
    }
  }

  /**
   * Detaches the listeners from each launcher and removes it through the iterator, which avoids
   * ConcurrentModificationException.
   */
  private void clearLaunchers()
  {
    for (Iterator iterator1 = launchers.iterator(); iterator1.hasNext();) {
      Launcher launcher = (Launcher)iterator1.next();
      for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
        PropertyChangeListener propertyChangeListener = (PropertyChangeListener)iterator.next();
        launcher.removeChangeListener(propertyChangeListener);
      }
      iterator1.remove();
    }
  }

  /**
   * With no launchers, one placeholder tab is written. Otherwise the renderer is run against a
   * throwaway JList only so that getIcon yields each launcher's icon for its tab header.
   */
  public void export(PrintWriter printWriter, Install4JFrame install4JFrame)
  {
    ProjectExporter.addSectionHeader(printWriter,
                                     (AbstractSectionAction)install4JFrame.getAction(LauncherSectionAction.class));
    ProjectExporter.addTabStart(printWriter);
    if (launchers.size() == 0)
    {
      ProjectExporter.addTabHeader(printWriter, null, null);
      printWriter.print("(no launchers defined)");
      ProjectExporter.addTabFooter(printWriter);
    }
    else
    {
      LauncherCellRenderer launcherCellRenderer = new LauncherCellRenderer(null);
      JList jList = new JList();
      for (Iterator iterator = launchers.iterator(); iterator.hasNext();)
      {
        Launcher launcher = (Launcher)iterator.next();
        launcherCellRenderer.getListCellRendererComponent(jList, launcher, 0, false, false);
        ProjectExporter.addTabHeader(printWriter,
                                     launcher.getName(false),
                                     launcherCellRenderer.getIcon());
        launcher.exportHtml(printWriter, install4JFrame);
        ProjectExporter.addTabFooter(printWriter);
      }
    }
    ProjectExporter.addTabEnd(printWriter);
    ProjectExporter.addSectionFooter(printWriter);
  }
}
