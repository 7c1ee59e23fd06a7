/*
 * Models an installable component in the component tree: it keeps selected, mandatory and
 * downloadable flags, an include filter that picks the distributed files belonging to it, and a
 * list of ids of components it depends on. readContent and writeContent first delegate to
 * TreeNode2, then handle the three flags, the nested include filter and a dependencies child
 * element, in the same order on both sides. writeDocumentation renders the same state as an HTML
 * table, turning dependency ids into display names through the FileDistribution passed in.
 */
package com.install4j.components;

import com.framework.beans.InstallerContext2;
import com.install4j.config.FileDistribution;
import com.install4j.files.IncludeFilter;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.components.ComponentNodeRenderer;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class ComponentNode extends TreeNode2 {

    /**
     * Element name that TreeNode2.readChildren compares child element names against to decide that
     * a ComponentNode must be built.
     */
    public static final String COMPONENT_TAG = "component";
    private static final String SELECTED_TAG = "selected";
    private static final String MANDATORY_TAG = "mandatory";
    private static final String DOWNLOADABLE_TAG = "downloadable";
    private static final String DEPENDENCIES_TAG = "dependencies";
    private static final String DEPENDENCY_ITEM_TAG = "component";
    private static final String ID_TAG = "id";

    /**
     * Created once in the constructor and reused; readContent fills this same object in place, so
     * a reference taken from getIncludeFilter stays the live filter after a read.
     */
    private IncludeFilter includeFilter;
    private boolean selected = true;
    private boolean mandatory = false;
    private boolean downloadable = false;
    /**
     * Holds component ids, not nodes; they are resolved to nodes only in describeDependencies.
     * getDependencies hands out this same list, so edits made through it go through no change
     * event.
     */
    private List<String> dependencies = new ArrayList<String>();

    public ComponentNode(InstallerContext2 context) {
        super(context, COMPONENT_TAG);
        includeFilter = new IncludeFilter(getContext());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // The old value is passed before the field is overwritten, so the change event carries
        // both the previous and the new state.
        fireBooleanChange(SELECTED_TAG, this.selected, selected);
        this.selected = selected;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        fireBooleanChange(MANDATORY_TAG, this.mandatory, mandatory);
        this.mandatory = mandatory;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        fireBooleanChange(DOWNLOADABLE_TAG, this.downloadable, downloadable);
        this.downloadable = downloadable;
    }

    public IncludeFilter getIncludeFilter() {
        return includeFilter;
    }

    public List<String> getDependencies() {
        return dependencies;
    }

    @Override
    protected void readContent(Element parent) {
        super.readContent(parent);
        // Each flag falls back to its current value when the attribute is absent, so a fresh node
        // keeps the field defaults: selected true, mandatory and downloadable false.
        selected = readBooleanAttribute(parent, SELECTED_TAG, selected);
        mandatory = readBooleanAttribute(parent, MANDATORY_TAG, mandatory);
        downloadable = readBooleanAttribute(parent, DOWNLOADABLE_TAG, downloadable);
        // The include filter looks for its own include child under the same element.
        includeFilter.readXml(parent);
        readDependencies(parent);
    }

    private void readDependencies(Element parent) {
        // Cleared first so that reading twice replaces the list instead of appending to it, and a
        // missing dependencies element leaves it empty.
        dependencies.clear();
        Element dependenciesElement = parent.getChild(DEPENDENCIES_TAG);
        if (dependenciesElement != null) {
            for (Object o : dependenciesElement.getChildren(DEPENDENCY_ITEM_TAG)) {
                Element e = (Element) o;
                String componentName = readAttribute(e, ID_TAG, "");
                // Items without a usable id are dropped: <component id=""/>, or one with no id
                // attribute, adds nothing because the default here is the empty string.
                if (componentName.length() > 0) {
                    dependencies.add(componentName);
                }
            }
        }
    }

    @Override
    protected void writeContent(Element parent) {
        super.writeContent(parent);
        // Written in the same order readContent reads them: base content, the three flags, the
        // include filter, then the dependencies.
        writeBooleanAttribute(parent, SELECTED_TAG, selected);
        writeBooleanAttribute(parent, MANDATORY_TAG, mandatory);
        writeBooleanAttribute(parent, DOWNLOADABLE_TAG, downloadable);
        includeFilter.writeXml(parent);
        writeDependencies(parent);
    }

    private void writeDependencies(Element parent) {
        // The dependencies element is added even when the list is empty; it then has no children
        // and readDependencies gives back an empty list.
        Element dependenciesElement = new Element(DEPENDENCIES_TAG);
        for (String dependency : dependencies) {
            Element componentElement = new Element(DEPENDENCY_ITEM_TAG);
            writeAttribute(componentElement, ID_TAG, dependency);
            dependenciesElement.addContent(componentElement);
        }
        parent.addContent(dependenciesElement);
    }

    public void writeDocumentation(PrintWriter writer, FileDistribution distribution) {
        writeHtmlHeader(writer, ComponentNodeRenderer.ICON_COMPONENT);

        // The description is resolved with unexpanded set to false and trimmed, so an empty or
        // whitespace-only text appears as (none).
        String description = getDescription(false).trim();
        if (description.length() == 0) {
            description = "(none)";
        }
        // Each row is a label and its text; booleans go through HtmlReportExporter.formatBoolean
        // and the dependency cell is built as HTML by describeDependencies.
        String[][] keysAndValues = new String[][] {
                {"Includes", distribution.describeFileSelection(getIncludeFilter())},
                {"Initially selected", HtmlReportExporter.formatBoolean(selected)},
                {"Mandatory", HtmlReportExporter.formatBoolean(mandatory)},
                {"Downloadable", HtmlReportExporter.formatBoolean(downloadable)},
                {"Description", description},
                {"Expand description automatically", HtmlReportExporter.formatBoolean(isDisplayDescription())},
                {"Dependencies", describeDependencies(distribution)},
                {"ID", getId()},
        };
        HtmlReportExporter.writeKeyValueArray(writer, keysAndValues);

        writeHtmlFooter(writer);
    }

    private String describeDependencies(FileDistribution distribution) {
        String dependenciesText;
        StringBuilder dependenciesBuilder = new StringBuilder();
        // No dependencies gives the text (none); otherwise the names are wrapped in an HTML bullet
        // list.
        if (dependencies.size() == 0) {
            dependenciesBuilder.append("(none)");
        } else {
            dependenciesBuilder.append("<ul>");
            for (String dependency : dependencies) {
                TreeNode2 component = distribution.findComponent(dependency);
                // Ids the distribution cannot resolve are skipped, so a list holding only unknown
                // ids renders as an empty <ul></ul>.
                if (component != null) {
                    dependenciesBuilder.append("<li>");
                    dependenciesBuilder.append(component.getDisplayName(false));
                    dependenciesBuilder.append("</li>");
                }
            }
            dependenciesBuilder.append("</ul>");
        }
        dependenciesText = dependenciesBuilder.toString();
        return dependenciesText;
    }
}
