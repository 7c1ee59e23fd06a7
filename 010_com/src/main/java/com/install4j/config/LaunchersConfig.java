/*
 * Keeps the project's ordered launcher list and its launchers XML element, and keeps every
 * listener registered through addChangeListener attached to every launcher in the list. Those
 * listeners are remembered in changeListeners so that addLauncher, replaceLauncher and readConfig
 * can attach them to launchers that arrive later and detach them from launchers that leave.
 * Lookups accept a local launcher ID or alternate ID, or a project:launcher form that loads a
 * merged project and searches its launchers. printSummary renders one HTML section per launcher.
 */
package com.install4j.config;

import com.melmedor.model.Document;
import com.melmedor.model.DocumentPart;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.HtmlSummary;
import com.install4j.gui.ProjectEditor;
import com.install4j.gui.views.launchers.LauncherCellRenderer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;

import org.jdom2.Element;

public class LaunchersConfig extends DocumentPart {
    private static final String LAUNCHERS_ELEMENT = "launchers";

    /**
     * Mirrors the listeners given to addChangeListener so they can be moved onto launchers added
     * or replaced later.
     */
    private ArrayList<PropertyChangeListener> changeListeners = new ArrayList<PropertyChangeListener>();
    private List<LauncherConfig> launchers = new ArrayList<LauncherConfig>();

    public LaunchersConfig(Document document) {
        super(document);
    }

    public void makePathsRelative(final File oldProjectsDir, final File newProjectsDir) {
        for (LauncherConfig launcher : launchers) {
            launcher.makePathsRelative(oldProjectsDir,newProjectsDir);
        }
    }

    public void addChangeListener(final PropertyChangeListener launcherStringEntriesChangeListener) {
        // The listener goes to the document part, to the mirror list and to every launcher present
        // now.
        addListener(launcherStringEntriesChangeListener);
        changeListeners.add(launcherStringEntriesChangeListener);
        for (LauncherConfig launchersConfig : launchers) {
            launchersConfig.addChangeListener(launcherStringEntriesChangeListener);
        }
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removeListener(listener);
        changeListeners.remove(listener);
        for (LauncherConfig launchersConfig : launchers) {
            launchersConfig.removeChangeListener(listener);
        }
    }

    public void replaceLauncher(int launcherIndex, LauncherConfig launcherConfig) {
        // An index out of range throws from get before any listener has been moved.
        LauncherConfig oldLauncherConfig = launchers.get(launcherIndex);
        for (PropertyChangeListener l : changeListeners) {
            oldLauncherConfig.removeChangeListener(l);
        }
        for (PropertyChangeListener l : changeListeners) {
            launcherConfig.addChangeListener(l);
        }
        // The old launcher is dropped only after it has lost the listeners and the new one has
        // gained them.
        launchers.set(launcherIndex, launcherConfig);
    }

    public List<LauncherConfig> getLaunchers() {
        return launchers;
    }

    public LauncherConfig findLauncher(String id) {
        // Only the first colon splits: "p:l:x" gives the project "p" and the launcher ID "l:x".
        // The variable name slashPos still holds the colon's position.
        int slashPos = id.indexOf(':');
        if (slashPos > -1) {
            String projectId = id.substring(0, slashPos);
            ConfigDocument configDocument = (ConfigDocument)getDocument();
            MergedProject projectInfo = configDocument.getGeneralSettings().getMergedProjects().getById(projectId);
            // An unknown project yields null with no message, unlike findStyle in the installer
            // config.
            if (projectInfo == null) return null;
            String launcherId = id.substring(slashPos + 1);
            try {
                return configDocument.loadMergedProject(projectInfo).getLaunchers().findLauncherById(launcherId);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return findLauncherById(id);
        }
    }

    public LauncherConfig findLauncherById(String launcherId) {
        for (LauncherConfig launcherConfig : launchers) {
            // An empty alternate ID is skipped, so an empty launcherId cannot match every launcher
            // that has no alternate ID.
            if (launcherConfig.getId().equals(launcherId) ||
                    (!launcherConfig.getAlternateId().isEmpty() && launcherConfig.getAlternateId().equals(launcherId))) return launcherConfig;
        }
        return null;
    }

    public void addLauncher(LauncherConfig launcherConfig) {
        // Listeners are attached before the launcher joins the list.
        for (PropertyChangeListener l : changeListeners) {
            launcherConfig.addChangeListener(l);
        }
        launchers.add(launcherConfig);
    }

    @Override
    public void writeConfig(Element configElement) {
        Element launchersElement = new Element(LAUNCHERS_ELEMENT);
        for (LauncherConfig launcherConfig : launchers) {
            launcherConfig.writeConfig(launchersElement);
        }
        configElement.addContent(launchersElement);
    }

    @Override
    public void readConfig(Element configElement) {
        // Clearing first detaches the current listeners from the old launchers; a missing
        // launchers element then leaves the list empty.
        clearLaunchers();
        Element launchersElm = configElement.getChild(LAUNCHERS_ELEMENT);
        if (launchersElm == null) return;
        for (Element launcherElm : (List<Element>) launchersElm.getChildren("launcher")) {
            LauncherConfig launcherConfig = new LauncherConfig(getDocument());
            launcherConfig.readConfig(launcherElm);
            // Going through addLauncher attaches every remembered listener to each launcher read.
            addLauncher(launcherConfig);
        }
    }

    private void clearLaunchers() {
        for (Iterator<LauncherConfig> it = launchers.iterator(); it.hasNext(); ) {
            LauncherConfig launcherConfig = it.next();

            for (PropertyChangeListener changeListener : changeListeners) {
                launcherConfig.removeChangeListener(changeListener);
            }
            // Removing through the iterator avoids a ConcurrentModificationException while looping
            // over the list.
            it.remove();
        }
    }

    public void printSummary(PrintWriter w, ProjectEditor frame, ProjectEditor projectEditor) {
        HtmlSummary.writeHeader(w, "Launchers", LauncherCellRenderer.LAUNCHER_ICON);
        HtmlSummary.beginSections(w);

        // An empty list still produces one untitled section with a placeholder text.
        if (launchers.size() == 0) {
            HtmlSummary.beginSection(w, null, null);
            w.print("(no launchers defined)");
            HtmlSummary.endSection(w);
        } else {
            LauncherCellRenderer listCellRenderer = new LauncherCellRenderer(null);
            JList tmpList = new JList();
            for (LauncherConfig launcher : launchers) {
                // The call only sets up the renderer for this launcher on a throwaway JList, so
                // that getIcon below returns that launcher's icon.
                listCellRenderer.getListCellRendererComponent(tmpList, launcher, 0, false, false);
                String idSuffix = null;
                // The grey ID suffix appears only when the editor is set to show IDs.
                if (projectEditor.isShowIds()) {
                    idSuffix = " <font color=\"#888888\">[ID " + launcher.getDisplayedId() + "]</font>";
                }
                HtmlSummary.beginSectionWithSuffix(w, launcher.getName(false), listCellRenderer.getIcon(), idSuffix);
                launcher.writeSummary(w);
                HtmlSummary.endSection(w);
            }
        }
        HtmlSummary.endSections(w);
        HtmlSummary.writeFooter(w);
    }
}
