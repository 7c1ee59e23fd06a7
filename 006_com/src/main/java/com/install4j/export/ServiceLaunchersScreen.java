/*
 * Lets the installer preselect service launchers, either all of them or a chosen subset kept as
 * launcher ids. The stored ids are matched against the project's current launchers on demand, so
 * ids of launchers that were removed or are no longer services drop out of getSelectedLaunchers
 * but stay in storage. Saving writes the allSelected attribute and a "selectedServiceLaunchers"
 * element with one "launcher" child carrying a refId per stored id. Reading clears and rebuilds
 * the id list from that element. The HTML export names either all services or the resolved subset.
 */
package com.install4j.export;

import com.melmedor.config.ProjectConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.config.InstallerProject;
import com.install4j.config2.Launcher;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;

import org.jdom.Element;

public class ServiceLaunchersScreen extends ProjectScreen {

    private static final String SELECTED_LAUNCHERS_KEY = "selectedServiceLaunchers";
    private static final String ALL_SELECTED_KEY = "allSelected";
    private static final String LAUNCHER_KEY = "launcher";
    private static final String REF_ID_KEY = "refId";

    private boolean allSelected = true;
    /**
     * Holds ids rather than Launcher objects, so the selection survives save and read and is
     * resolved against the project when needed.
     */
    private ArrayList selectedRefIds = new ArrayList();

    public ServiceLaunchersScreen(ProjectConfig rootConfig, String id, String name, boolean enabled, boolean configurable) {
        super(rootConfig, id, name, enabled, configurable);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        firePropertyChange(ALL_SELECTED_KEY, this.allSelected, allSelected);
        this.allSelected = allSelected;
    }

    public List getSelectableLaunchers() {
        ArrayList result = new ArrayList();
        InstallerProject rootConfig = (InstallerProject) getRootConfig();
        // The cast requires the root configuration to be an InstallerProject.
        List launchers = rootConfig.getLaunchersSection().getLaunchers();
        for (Iterator iterator = launchers.iterator(); iterator.hasNext();) {
            Launcher launcher = (Launcher) iterator.next();
            // only non-external launchers of kind 3 (services)
            if (!launcher.isExternal() && launcher.getLauncherSettings().getExecutableConfig().getExecutableMode() == 3)
                result.add(launcher);
        }
        return result;
    }

    public List getSelectedLaunchers() {
        // Starts from the selectable launchers and removes those whose id is not stored, so the
        // result follows project order; e.g. selectable [A, B, C] with stored ids [C, X] yields
        // [C].
        List result = getSelectableLaunchers();
        for (Iterator iterator = result.iterator(); iterator.hasNext();) {
            Launcher launcher = (Launcher) iterator.next();
            if (!selectedRefIds.contains(launcher.getId()))
                iterator.remove();
        }
        return result;
    }

    public void setSelectedLaunchers(List selectedLaunchers) {
        // Snapshot taken before clearing, so the old and new id lists can be compared afterwards.
        ArrayList oldRefIds = (ArrayList) selectedRefIds.clone();
        selectedRefIds.clear();
        // A null argument leaves the selection empty.
        if (selectedLaunchers != null) {
            for (Iterator iterator = selectedLaunchers.iterator(); iterator.hasNext();) {
                Launcher launcher = (Launcher) iterator.next();
                selectedRefIds.add(launcher.getId());
            }
        }
        // The event fires after the update, and only when the id lists differ in content or order;
        // ["a","b"] replaced by ["b","a"] counts as a change.
        if (!oldRefIds.equals(selectedRefIds))
            firePropertyChange(SELECTED_LAUNCHERS_KEY, true, false);
    }

    protected void saveExtra(Element element) {
        super.saveExtra(element);
        element.setAttribute(ALL_SELECTED_KEY, String.valueOf(allSelected));
        Element selectedLaunchersElement = new Element(SELECTED_LAUNCHERS_KEY);
        for (Iterator iterator = selectedRefIds.iterator(); iterator.hasNext();) {
            Element launcherElement = new Element(LAUNCHER_KEY);
            launcherElement.setAttribute(REF_ID_KEY, (String) iterator.next());
            selectedLaunchersElement.addContent(launcherElement);
        }
        element.addContent(selectedLaunchersElement);
    }

    protected void readExtra(Element element) {
        super.readExtra(element);
        allSelected = readAttribute(element, ALL_SELECTED_KEY, allSelected);
        selectedRefIds.clear();
        Element selectedLaunchersElement = element.getChild(SELECTED_LAUNCHERS_KEY);
        if (selectedLaunchersElement != null) {
            List launcherElements = selectedLaunchersElement.getChildren(LAUNCHER_KEY);
            for (Iterator iterator = launcherElements.iterator(); iterator.hasNext();) {
                Element launcherElement = (Element) iterator.next();
                String refId = launcherElement.getAttributeValue(REF_ID_KEY);
                // Launcher elements without a refId are skipped rather than stored as null.
                if (refId != null) {
                    selectedRefIds.add(refId);
                }
            }
        }
    }

    public void exportHtml(PrintWriter pw, Install4JFrame mainFrame) {
        super.exportHtml(pw, mainFrame);
        ProjectExporter.addNameValueTable(pw, new String[][] { 
                new String[] { "Initially selected services", describeSelectedLaunchers() }
        });
    }

    private String describeSelectedLaunchers() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // With allSelected on, the stored ids are ignored in the export.
        if (allSelected)
            pw.print("(all services)");
        else
            ProjectExporter.addList(pw, getSelectedLaunchers(), new DefaultListCellRenderer());
        pw.flush();
        return sw.toString();
    }
}
