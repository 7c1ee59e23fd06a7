/*
 * Models a folder in the component tree that groups ComponentNode and nested FolderNode children
 * and remembers whether it starts expanded. On top of TreeNode2's handling, the expanded flag is
 * stored as an attribute and the children sit inside a components element, which TreeNode2's
 * static readChildren and writeChildren build and serialize. writeDocumentation covers only the
 * folder's own settings, not its children.
 */
package com.install4j.components;

import com.framework.beans.InstallerContext2;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.components.ComponentNodeRenderer;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class FolderNode extends TreeNode2 {

    public static final String FOLDER_TAG = "folder";
    private static final String COMPONENTS_TAG = "components";
    private static final String EXPANDED_TAG = "expanded";

    private boolean expanded = true;

    /**
     * Handed out and replaced directly by getChildren and setChildren with no change event;
     * readContent clears and refills whichever list is current at that time.
     */
    private List<TreeNode2> children = new ArrayList<TreeNode2>();

    public FolderNode(InstallerContext2 context) {
        super(context, FOLDER_TAG);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        fireBooleanChange(EXPANDED_TAG, this.expanded, expanded);
        this.expanded = expanded;
    }

    public List<TreeNode2> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode2> children) {
        this.children = children;
    }

    @Override
    protected void readContent(Element parent) {
        super.readContent(parent);
        expanded = readBooleanAttribute(parent, EXPANDED_TAG, expanded);
        // Cleared before reading so that a missing components element leaves the folder empty
        // instead of keeping earlier children.
        children.clear();
        Element componentsElement = parent.getChild(COMPONENTS_TAG);
        if (componentsElement != null) {
            readChildren(componentsElement, children, getContext());
        }
    }

    @Override
    protected void writeContent(Element parent) {
        super.writeContent(parent);
        writeBooleanAttribute(parent, EXPANDED_TAG, expanded);
        // The components element is written even when there are no children.
        Element componentChildrenElement = new Element(COMPONENTS_TAG);
        writeChildren(componentChildrenElement, children);
        parent.addContent(componentChildrenElement);
    }

    public void writeDocumentation(PrintWriter writer) {
        writeHtmlHeader(writer, ComponentNodeRenderer.ICON_FOLDER_CLOSED);

        // A blank description is shown as (none), as ComponentNode does.
        String description = getDescription(false).trim();
        if (description.length() == 0) {
            description = "(none)";
        }

        String[][] keysAndValues = new String[][] {
                {"Initially expanded", HtmlReportExporter.formatBoolean(expanded)},
                {"Description", description},
                {"Expand description automatically", HtmlReportExporter.formatBoolean(isDisplayDescription())},
        };
        HtmlReportExporter.writeKeyValueArray(writer, keysAndValues);

        writeHtmlFooter(writer);

    }
}
