/*
 * Holds which media sets a build should produce: either all of them, or an explicit list of media
 * set ids. The id list is filled from Media objects and resolved back to Media against the
 * project's media set list. It is also saved to and loaded from a JDOM element, and summarised as
 * an HTML fragment for the project report. setBuildAll and setBuildIds notify listeners added
 * through the build listener methods, while loadSettings assigns the fields directly and fires
 * nothing.
 */
package com.install4j.config;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.mediatype.Media;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.BuildAction;

import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class BuildMediaSettings extends AbstractModel {
    private static final String buildIdsTag = "buildIds";
    private static final String mediaSetTag = "mediaSet";
    private static final String buildAllTag = "buildAll";
    private static final String refIdTag = "refId";

    /**
     * Defaults to true, so a fresh model, or one loaded from XML without this flag, builds every
     * media set; while true, the report does not list the id list.
     */
    private boolean buildAll = true;
    /**
     * Ordered ids of the chosen media sets; neither setBuildIds nor loadSettings filters out
     * duplicates.
     */
    private ArrayList<String> selectedBuildIds = new ArrayList<String>();

    public BuildMediaSettings(ConfigContext context) {
        super(context);
    }

    public void addBuildChangeListener(PropertyChangeListener l) {
        addChangeListener(l);
    }

    public void removeBuildChangeListener(PropertyChangeListener l) {
        removeChangeListener(l);
    }

    public boolean isBuildAll() {
        return buildAll;
    }

    public void setBuildAll(boolean buildAll) {
        boolean oldBuildAll = this.buildAll;
        this.buildAll = buildAll;
        fireChange(buildAllTag, oldBuildAll, buildAll);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it fire no change event.
     */
    public ArrayList<String> getBuildIds() {
        return selectedBuildIds;
    }

    public void setBuildIds(List<Media> mediaFiles) {
        // The clone keeps the old ids so they can be compared after the list is refilled in place.
        ArrayList oldList = (ArrayList)selectedBuildIds.clone();
        selectedBuildIds.clear();
        // A null list clears the selection, the same as an empty one.
        if (mediaFiles != null) {
            for (Media media : mediaFiles) {
                selectedBuildIds.add(media.getId());
            }
        }
        // Fires only when the contents or order differ: old [a, b] and new [a, b] fire nothing,
        // while new [b, a] fires.
        if (!oldList.equals(selectedBuildIds)) {
            fireChange(buildIdsTag, true, false);
        }
    }

    /**
     * Walks the project's media sets in project order and keeps those whose id is selected, so ids
     * with no matching media set drop out; selected [b, x, a] against project sets a, b, c gives
     * [a, b]. The context must be a Project or the cast fails.
     */
    public List<Media> getSelectedMediaSets() {
        ArrayList<Media> result = new ArrayList<Media>();
        for (Media media : ((Project)getContext()).getMediaSetList().getMediaSets()) {
            if (selectedBuildIds.contains(media.getId())) {
                result.add(media);
            }
        }
        return result;
    }

    @Override
    public void saveSettings(Element root) {
        // Writes one buildIds element holding the buildAll flag plus one mediaSet child per
        // selected id, in list order; loadSettings reads back the same names.
        Element buildIdsElement = new Element(buildIdsTag);
        writeBoolean(buildIdsElement, buildAllTag, buildAll);
        for (String id : selectedBuildIds) {
            Element mediaSetElement = new Element(mediaSetTag);
            writeString(mediaSetElement, refIdTag, id);
            buildIdsElement.addContent(mediaSetElement);
        }
        root.addContent(buildIdsElement);
    }

    @Override
    public void loadSettings(Element root) {
        // Clearing first means a document without buildIds leaves an empty selection, while
        // buildAll keeps its current value.
        selectedBuildIds.clear();
        Element buildIdsElement = root.getChild(buildIdsTag);
        if (buildIdsElement == null) {
            return;
        }
        // The current value serves as the fallback when the flag is absent.
        buildAll = readBoolean(buildIdsElement, buildAllTag, buildAll);
        List mediaSetElements = buildIdsElement.getChildren(mediaSetTag);
        for (Iterator iterator = mediaSetElements.iterator(); iterator.hasNext();) {
            Element mediaSetElement = (Element)iterator.next();
            String refId = mediaSetElement.getAttributeValue(refIdTag);
            // mediaSet children without a refId attribute are skipped rather than adding null to
            // the list.
            if (refId != null) {
                selectedBuildIds.add(refId);
            }
        }
    }

    public void writeDescription(PrintWriter writer, MainWindow context) {
        // Emits a report section headed by the build action, with a single row describing which
        // media files are built.
        HtmlReportWriter.writeSectionHeader(writer, context.getAction(BuildAction.class));
        HtmlReportWriter.writeTableOpen(writer);
        HtmlReportWriter.writeGroupHeader(writer,  null, null);
        HtmlReportWriter.writeKeyValueRows(writer, new String[][] {
                {"Build media files", describeBuildMedia()},
        });
        HtmlReportWriter.writeGroupEnd(writer);
        HtmlReportWriter.writeTableClose(writer);
        HtmlReportWriter.writeRule(writer);
    }

    private String describeBuildMedia() {
        StringBuffer result = new StringBuffer();
        // When all media are built, no names are listed; otherwise each selected media set name is
        // HTML-escaped into a list item, and an empty selection yields an empty list.
        if (buildAll) {
            result.append("(all media files)");
        } else {
            result.append("<ul>\n");
            for (Media media : getSelectedMediaSets()) {
                result.append("<li>");
                result.append(HtmlEscaper.escape(media.getName(false)));
                result.append("</li>\n");
            }
            result.append("</ul>\n");
        }
        return result.toString();
    }
}
