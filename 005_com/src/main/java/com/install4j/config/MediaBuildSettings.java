/*
 * Records which media sets a build should produce: either all of them (buildAll) or an explicit
 * list of media set ids, saved to and loaded from XML and described in the HTML project report.
 * Both setters report changes through the property change support inherited from ConfigBase, so
 * registered listeners see updates. getSelectedMediaSets resolves the stored ids against the
 * project's current media set list, and the report uses that resolved list when buildAll is false.
 * readXml empties the id list before parsing, so a file without a buildIds element leaves an empty
 * list and keeps the current buildAll value.
 */
package com.install4j.config;

import com.framework.config.ConfigBase;
import com.framework.beans.InstallerContext2;
import com.common.util.html.HtmlEscape;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.BuildAction;
import com.install4j.media.MediaFile;

import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class MediaBuildSettings extends ConfigBase {

  private static final String TAG_BUILD_IDS = "buildIds";
  private static final String TAG_MEDIA_SET = "mediaSet";
  private static final String ATTR_BUILD_ALL = "buildAll";
  private static final String ATTR_REF_ID = "refId";

  private boolean buildAll;
  /**
   * Only ids are stored, not media set objects; an id with no matching media set stays in the list
   * but is dropped by getSelectedMediaSets.
   */
  private ArrayList<String> buildIds;

  public MediaBuildSettings(InstallerContext2 context) {
    super(context);
    buildAll = true;
    buildIds = new ArrayList<String>();
  }

  public void addBuildChangeListener(PropertyChangeListener listener) {
    addPropertyChangeListener(listener);
  }

  public void removeBuildChangeListener(PropertyChangeListener listener) {
    removePropertyChangeListener(listener);
  }

  public boolean isBuildAll() {
    return buildAll;
  }

  public void setBuildAll(boolean buildAll) {
    boolean oldBuildAll = this.buildAll;
    this.buildAll = buildAll;
    firePropertyChange("buildAll", oldBuildAll, buildAll);
  }

  /**
   * Returns the live list, so changes made through it fire no property change event.
   */
  public ArrayList<String> getBuildIds() {
    return buildIds;
  }

  /**
   * Takes media files but keeps only their ids; a null argument clears the selection.
   */
  public void setBuildIds(List<MediaFile> buildIds) {
    // A copy is taken before clearing, so the comparison below still has the previous content.
    ArrayList<String> oldIds = (ArrayList<String>) this.buildIds.clone();
    this.buildIds.clear();

    if (buildIds != null) {
      for (MediaFile mediaSet : buildIds) {
        this.buildIds.add(mediaSet.getId());
      }
    }

    // List equality depends on order, so the same ids in a new order also count as a change.
    if (!oldIds.equals(this.buildIds)) {
      // The old and new values are fixed placeholders; listeners learn only that the selection
      // changed and must read getBuildIds.
      firePropertyChange("buildIds", true, false);
    }
  }

  public List<MediaFile> getSelectedMediaSets() {
    ArrayList<MediaFile> result = new ArrayList<MediaFile>();
    // The result follows the order of the project's media set list, not the order of buildIds.
    List<MediaFile> mediaSets = ((Project)getContext()).getMediaSetList().getMediaSets();
    for (MediaFile mediaSet : mediaSets) {
      if (buildIds.contains(mediaSet.getId())) {
        result.add(mediaSet);
      }
    }

    return result;
  }

  @Override
  public void writeXml(Element parent) {
    // For example, buildAll false with ids a and b gives one buildIds element whose buildAll
    // attribute is false and which holds two mediaSet children with refId a and refId b.
    Element e = new Element(TAG_BUILD_IDS);
    setBooleanAttribute(e, ATTR_BUILD_ALL, buildAll);
    for (String buildId : buildIds) {
      Element buildIdElement = new Element(TAG_MEDIA_SET);
      setAttribute(buildIdElement, ATTR_REF_ID, buildId);
      e.addContent(buildIdElement);
    }
    parent.addContent(e);
  }

  @Override
  public void readXml(Element parent) {
    buildIds.clear();

    Element e = parent.getChild(TAG_BUILD_IDS);
    // With no buildIds element, the list stays empty and buildAll keeps its current value.
    if (e == null) return;

    // The current buildAll value is the fallback when the attribute is absent.
    buildAll = getBooleanAttribute(e, ATTR_BUILD_ALL, buildAll);
    List<Element> mediaSets = e.getChildren(TAG_MEDIA_SET);
    for (Element mediaSet : mediaSets) {
      String buildId = mediaSet.getAttributeValue(ATTR_REF_ID);
      // mediaSet elements without a refId are skipped.
      if (buildId != null) {
        buildIds.add(buildId);
      }
    }
  }

  public void printHtml(PrintWriter pw, MainWindow mainWindow) {
    HtmlReportExporter.writeActionHeader(pw, mainWindow.getAction(BuildAction.class));

    HtmlReportExporter.writeTableStart(pw);

    HtmlReportExporter.writeSectionHeader(pw, null, null);

    String[][] rows = {
        {"Build media files", describeBuildMedia()}
    };
    HtmlReportExporter.writeKeyValueArray(pw, rows);

    HtmlReportExporter.writeSectionEnd(pw);

    HtmlReportExporter.writeTableEnd(pw);

    HtmlReportExporter.writeSeparator(pw);
  }

  private String describeBuildMedia() {
    StringBuffer buf = new StringBuffer();
    if (buildAll) {
      buf.append("(all media files)");
    } else {
      // Names are HTML-escaped; ids that match no current media set produce no list item.
      buf.append("<ul>\n");
      List selectedMediaSets = getSelectedMediaSets ();
      for (Iterator iterator = selectedMediaSets.iterator(); iterator.hasNext();) {
        MediaFile mediaFile = (MediaFile)iterator.next();
        buf.append("<li>");
        buf.append(HtmlEscape.escape(mediaFile.getName(false)));
        buf.append("</li>\n");
      }
      buf.append("</ul>\n");
    }    
    return buf.toString();
  }

}
