/*
 * Keeps the project's ordered list of launchers and makes sure that every property-change listener
 * registered on the list is also attached to each launcher in it, so an edit to any launcher
 * reaches the same listeners. Adding, replacing, removing and clearing launchers all move
 * listeners on or off a launcher together with its list entry. readXml rebuilds the list from the
 * launchers element of the project XML, and writeXml writes it back. writeLauncherList prints an
 * HTML summary section with one heading per launcher.
 */
package com.install4j.config;

import com.framework.config.ConfigBase;
import com.framework.beans.InstallerContext2;
import com.install4j.launcher.Launcher;
import com.install4j.gui.ExportSettings;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.LaunchersAction;
import com.install4j.gui.views.launcher.LauncherListCellRenderer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;

import org.jdom.Element;

public class LauncherList extends ConfigBase {
    private static final String LAUNCHERS_ELEMENT = "launchers";

    /**
     * Every listener added through addChangeListener, in order, and each launcher in the list
     * carries all of them. ArrayList keeps duplicates, so a listener added twice is stored twice
     * and one removeChangeListener call takes out one entry.
     */
    private ArrayList<PropertyChangeListener> changeListeners;
    private List<Launcher> launchers;

    public LauncherList(InstallerContext2 context) {
        super(context);
        changeListeners = new ArrayList<PropertyChangeListener>();
        launchers = new ArrayList<Launcher>();
    }

    public void updateFilePaths(File baseDir, File oldBaseDir) {
        for (Launcher launcher : launchers) {
            launcher.relocateFiles(baseDir, oldBaseDir);
        }
    }

    /**
     * Registers the listener with the base class, records it for launchers added later and
     * attaches it to the launchers already present.
     */
    public void addChangeListener(PropertyChangeListener propertyChangeListener) {
        registerListener(propertyChangeListener);
        changeListeners.add(propertyChangeListener);
        for (Launcher launcher : launchers) {
            launcher.addListeners(propertyChangeListener);
        }
    }

    public void removeChangeListener(PropertyChangeListener propertyChangeListener) {
        unregisterListener(propertyChangeListener);
        changeListeners.remove(propertyChangeListener);
        for (Launcher launcher : launchers) {
            launcher.removeListeners(propertyChangeListener);
        }
    }

    /**
     * get throws IndexOutOfBoundsException for a bad index before any listener has moved.
     * Listeners leave the old launcher and join the new one, so only the launcher that is in the
     * list reports changes.
     */
    public void setLauncher(int index, Launcher launcher) {
        Launcher oldLauncher = launchers.get(index);
        for (PropertyChangeListener changeListener : changeListeners) {
            oldLauncher.removeListeners(changeListener);
        }
        for (PropertyChangeListener changeListener : changeListeners) {
            launcher.addListeners(changeListener);
        }
        launchers.set(index, launcher);

    }

    /**
     * Returns the live list, so adding to it directly skips the listener wiring that addLauncher
     * does.
     */
    public List<Launcher> getLaunchers() {
        return launchers;
    }

    /**
     * Linear search by id that returns the first match, or null when no launcher matches.
     */
    public Launcher getLauncherById(String launcherId) {
        for (Launcher launcher : launchers) {
            if (launcher.getId().equals(launcherId)) {
                return launcher;
            }
        }
        return null;
    }

    public void addLauncher(Launcher launcher) {
        for (PropertyChangeListener changeListener : changeListeners) {
            launcher.addListeners(changeListener);
        }
        launchers.add(launcher);
    }

    /**
     * Detaches the listeners even when the launcher is not in the list; List.remove then drops the
     * first equal entry, if there is one.
     */
    public void removeLauncher(Launcher launcher) {
        for (PropertyChangeListener changeListener : changeListeners) {
            launcher.removeListeners(changeListener);
        }
        launchers.remove(launcher);
    }

    @Override
    public void writeXml(Element element) {
        Element ret = new Element(LAUNCHERS_ELEMENT);
        for (Launcher launcher : launchers) {
            launcher.writeXml(ret);
        }
        element.addContent(ret);
    }

    /**
     * Clears first, so launchers from an earlier load lose their listeners. With no launchers
     * child the list stays empty. Otherwise each launcher child becomes a new launcher added
     * through addLauncher, so it gets the current listeners.
     */
    @Override
    public void readXml(Element element) {
        clearLaunchers();
        Element launchersElement = element.getChild(LAUNCHERS_ELEMENT);
        if (launchersElement == null) {
            return;
        }
        for (Object o : launchersElement.getChildren("launcher")) {
            Launcher launcher = new Launcher(getContext());
            Element child = (Element) o;
            launcher.readXml(child);
            addLauncher(launcher);
        }
    }

    private void clearLaunchers() {
        for (Iterator<Launcher> iterator = launchers.iterator(); iterator.hasNext();) {
            Launcher launcher = iterator.next();
            for (PropertyChangeListener changeListener : changeListeners) {
                launcher.removeListeners(changeListener);
            }
            iterator.remove();
        }
    }

    public void writeLauncherList(PrintWriter writer, MainWindow parent, ExportSettings exportSettings) {
        HtmlReportExporter.writeActionHeader(writer, parent.getAction(LaunchersAction.class));
        HtmlReportExporter.writeTableStart(writer);
        // An empty list still produces a section holding a placeholder text.
        if (launchers.size() == 0) {
            HtmlReportExporter.writeSectionHeader(writer, null, null);
            writer.print("(no launchers defined)");
            HtmlReportExporter.writeSectionEnd(writer);
        } else {
            LauncherListCellRenderer renderer = new LauncherListCellRenderer(null);
            JList tempList = new JList();
            for (Launcher launcher : launchers) {
                // the renderer is only used to obtain the icon of the launcher
                renderer.getListCellRendererComponent(tempList, launcher, 0, false, false);
                String id = null;
                // The grey ID suffix is written only when export is enabled; otherwise
                // writeHeading receives null.
                if (exportSettings.isExportEnabled()) {
                    id = " <font color=\"#888888\">[ID " + launcher.getId() + "]</font>";
                }
                HtmlReportExporter.writeHeading(writer, launcher.getName(false), renderer.getIcon(), id);
                launcher.writeDescription(writer);
                HtmlReportExporter.writeSectionEnd(writer);
            }
        }
        HtmlReportExporter.writeTableEnd(writer);
        HtmlReportExporter.writeSeparator(writer);
    }
}
