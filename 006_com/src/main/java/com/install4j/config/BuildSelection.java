/*
 * Stores which media sets a project build produces: either every media set, or an explicit list of
 * media set ids. The ids are kept as strings and turned back into media set objects by looking
 * them up in the project's media sets section. save and read write and rebuild this state as one
 * buildIds XML element. exportBuildSection writes it as an HTML section through ProjectExporter,
 * with the selection summarised as text or as a bulleted list. Changes to the flag or the id list
 * fire property change events to registered listeners.
 */
package com.install4j.config;

import com.welneria.framework.html.HTMLExporter;
import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.BuildSectionAction;

import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class BuildSelection extends ConfigNode {

    private static final String KEY_BUILD_IDS = "buildIds";
    private static final String KEY_MEDIA_SET = "mediaSet";
    private static final String KEY_BUILD_ALL = "buildAll";
    private static final String KEY_REF_ID = "refId";

    /**
     * Starts true, so a new project builds everything; while true the HTML summary ignores
     * buildIds entirely.
     */
    private boolean buildAll = true;
    /**
     * Holds media set ids, not media set objects, so an id stays stored even if its media set is
     * later removed from the project.
     */
    private ArrayList buildIds = new ArrayList(); // of String

    public BuildSelection(ProjectConfig parent) {
        super(parent);
    }

    public void addChangeListener(PropertyChangeListener propertyListener) {
        addPropertyChangeListener(propertyListener);
    }

    public void removeChangeListener(PropertyChangeListener propertyListener) {
        removePropertyChangeListener(propertyListener);
    }

    public boolean isBuildAll() {
        return buildAll;
    }

    public void setBuildAll(boolean buildAll) {
        boolean oldBuildAll = this.buildAll;
        this.buildAll = buildAll;
        firePropertyChange(KEY_BUILD_ALL, oldBuildAll, buildAll);
    }

    /**
     * Returns the live list, so a caller that edits it changes this node's state without firing
     * any change event.
     */
    public ArrayList getBuildIds() {
        return buildIds;
    }

    /**
     * Every element of newBuildIds must be a MediaSetBase, or the cast fails partway through with
     * buildIds already cleared; passing null just empties the selection.
     */
    public void setBuildIds(List newBuildIds) {
        // The copy is taken before clearing so the old and new id lists can be compared
        // afterwards.
        ArrayList oldBuildIds = (ArrayList) buildIds.clone();

        buildIds.clear();
        if (newBuildIds != null) {
            Iterator it = newBuildIds.iterator();
            while (it.hasNext()) {
                MediaSetBase mediaSet = (MediaSetBase)it.next();
                buildIds.add(mediaSet.getId());
            }
        }
        if (!oldBuildIds.equals(buildIds)) {
            // The event carries fixed values rather than the lists, so it fires only when the id
            // lists differ, e.g. old [a, b] against new [b, a] fires, while an identical list does
            // not.
            firePropertyChange(KEY_BUILD_IDS, true, false);
        }
    }

    /**
     * The result follows the order of the project's media sets, not the order of buildIds, and ids
     * with no matching media set are silently dropped.
     */
    public List getSelectedBuilds() {
        ArrayList selectedBuilds = new ArrayList();
        InstallerProject installerProject = (InstallerProject) getRootConfig();
        Iterator it = installerProject.getMediaSetsSection().getMediaSets().iterator();
        while (it.hasNext()) {
            MediaSetBase mediaSet = (MediaSetBase)it.next();
            if (buildIds.contains(mediaSet.getId())) {
                selectedBuilds.add(mediaSet);
            }
        }
        return selectedBuilds;
    }

    public void save(Element element) {
        // Writes <buildIds buildAll="..."> with one <mediaSet refId="..."/> child per id, the
        // layout read expects.
        Element buildIdsElement = new Element(KEY_BUILD_IDS);
        buildIdsElement.setAttribute(KEY_BUILD_ALL, String.valueOf(buildAll));
        Iterator it = buildIds.iterator();
        while (it.hasNext()) {
            String id = (String)it.next();
            Element mediaSetElement = new Element(KEY_MEDIA_SET);
            mediaSetElement.setAttribute(KEY_REF_ID, id);
            buildIdsElement.addContent(mediaSetElement);
        }
        element.addContent(buildIdsElement);
    }

    public void read(Element element) {
        // Cleared before the presence check, so a document without a buildIds element leaves an
        // empty selection while buildAll keeps its previous value.
        buildIds.clear();
        Element buildIdsElement = element.getChild(KEY_BUILD_IDS);
        if (buildIdsElement == null) {
            return;
        }
        buildAll = readAttribute(buildIdsElement, KEY_BUILD_ALL, buildAll);
        List mediaSetElements = buildIdsElement.getChildren(KEY_MEDIA_SET);
        Iterator it = mediaSetElements.iterator();
        while (it.hasNext()) {
            Element element1 = (Element)it.next();
            String refId = element1.getAttributeValue(KEY_REF_ID);
            // mediaSet children without a refId attribute are skipped rather than stored as null
            // ids.
            if (refId != null) {
                buildIds.add(refId);
            }
        }
    }

    public void exportBuildSection(PrintWriter writer, Install4JFrame frame) {
        ProjectExporter.addSectionHeader(writer, (AbstractSectionAction) frame.getAction(BuildSectionAction.class));
        ProjectExporter.addTabStart(writer);
        ProjectExporter.addTabHeader(writer, null, null);
        ProjectExporter.addNameValueTable(writer, new String[][] {
            { "Build media files", getBuildMediaSummary() },
        });
        ProjectExporter.addTabFooter(writer);
        ProjectExporter.addTabEnd(writer);
        ProjectExporter.addSectionFooter(writer);
    }

    /**
     * Returns an HTML fragment; with buildAll false and nothing selected it still returns an empty
     * <ul></ul> list.
     */
    private String getBuildMediaSummary() {
        StringBuffer buff = new StringBuffer();
        if (buildAll) {
            buff.append("(all media files)");
        } else {
            buff.append("<ul>\n");
            Iterator it = getSelectedBuilds().iterator();
            while (it.hasNext()) {
                MediaSetBase mediaSet = (MediaSetBase)it.next();
                buff.append("<li>");
                buff.append(HTMLExporter.escapeForHTML(mediaSet.getName(false)));
                buff.append("</li>\n");
            }
            buff.append("</ul>\n");
        }
        return buff.toString();
    }
}
