package com.install4j.config;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;
import com.install4j.beans.LauncherConfig;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.LaunchersAction;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * The launchers of the project, kept in the project file under the element "launchers". Every
 * listener registered here is also attached to each launcher, including launchers read later.
 */
public class ActionList extends AbstractModel {
    private static final String LAUNCHERS_ELEMENT = "launchers";

    private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
    private List<LauncherConfig> launchers = new ArrayList<LauncherConfig>();

    public ActionList(ConfigContext context) {
        super(context);
    }

    /**
     * The live list of launchers.
     */
    public List<LauncherConfig> getLaunchers() {
        return launchers;
    }

    public List<LauncherConfig> getLauncherConfigs() {
        return launchers;
    }

    /**
     * The launcher with the id, or null.
     */
    public LauncherConfig findLauncher(String id) {
        for (LauncherConfig launcher : launchers) {
            if (launcher.getId().equals(id)) {
                return launcher;
            }
        }
        return null;
    }

    private void addLauncher(LauncherConfig launcher) {
        for (PropertyChangeListener listener : listeners) {
            launcher.addListener(listener);
        }
        launchers.add(launcher);
    }

    public void addActionListener(PropertyChangeListener listener) {
        registerListener(listener);
        listeners.add(listener);
        for (LauncherConfig launcher : launchers) {
            launcher.addListener(listener);
        }
    }

    public void removeActionListener(PropertyChangeListener listener) {
        unregisterListener(listener);
        listeners.remove(listener);
        for (LauncherConfig launcher : launchers) {
            launcher.removeListener(listener);
        }
    }

    /**
     * Rebases the files of every launcher when the project file moves; the files are handed on in
     * the order the project gives them.
     */
    public void remapPaths(File newProjectFile, File oldProjectFile) {
        for (LauncherConfig launcher : launchers) {
            launcher.relocateFiles(newProjectFile, oldProjectFile);
        }
    }

    public void saveSettings(Element root) {
        Element launchersElement = new Element(LAUNCHERS_ELEMENT);
        for (LauncherConfig launcher : launchers) {
            launcher.saveSettings(launchersElement);
        }
        root.addContent(launchersElement);
    }

    /**
     * Replaces the launchers by those of the element; without the element there are none.
     */
    public void loadSettings(Element root) {
        for (LauncherConfig launcher : launchers) {
            for (PropertyChangeListener listener : listeners) {
                launcher.removeListener(listener);
            }
        }
        launchers.clear();
        Element launchersElement = root.getChild(LAUNCHERS_ELEMENT);
        if (launchersElement == null) {
            return;
        }
        for (Iterator it = launchersElement.getChildren(LauncherConfig.LAUNCHER_ELEMENT).iterator(); it.hasNext();) {
            LauncherConfig launcher = new LauncherConfig(getContext());
            launcher.loadSettings((Element)it.next());
            addLauncher(launcher);
        }
    }

    public void writeSummary(PrintWriter writer, MainWindow mainFrame) {
        HtmlReportWriter.writeSectionHeader(writer, mainFrame.getAction(LaunchersAction.class));
        HtmlReportWriter.writeTableOpen(writer);
        if (launchers.size() == 0) {
            HtmlReportWriter.writeGroupHeader(writer, null, null);
            writer.print("(no launchers defined)");
            HtmlReportWriter.writeGroupEnd(writer);
        } else {
            for (LauncherConfig launcher : launchers) {
                HtmlReportWriter.writeGroupHeader(writer, launcher.getDisplayName(false), null);
                launcher.printSummary(writer, mainFrame);
                HtmlReportWriter.writeGroupEnd(writer);
            }
        }
        HtmlReportWriter.writeTableClose(writer);
        HtmlReportWriter.writeRule(writer);
    }
}
