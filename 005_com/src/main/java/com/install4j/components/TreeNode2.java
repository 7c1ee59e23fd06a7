/*
 * Base for the nodes of the component tree, adding a description text and a flag to show that
 * description automatically. The static readChildren and writeChildren turn a sequence of child
 * elements into ComponentNode or FolderNode objects and back, which is how FolderNode nests
 * subtrees. writeHtmlHeader and writeHtmlFooter bracket the documentation each subclass writes, so
 * the subclass output lands inside the second cell of a table row.
 */
package com.install4j.components;

import com.framework.beans.InstallerContext2;
import com.install4j.config.DistributionItem;
import com.install4j.gui.HtmlReportExporter;
import com.common.util.html.HtmlEscape;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class TreeNode2 extends DistributionItem {

    /**
     * The list is cleared first. An element named component becomes a ComponentNode, one named
     * folder a FolderNode, and any other element is skipped; each node reads its own element
     * through readXml before it is appended, so list order follows document order.
     */
    public static void readChildren(Element parent, List<TreeNode2> nodeList, InstallerContext2 context) {
        nodeList.clear();
        for (Object o : parent.getChildren()) {
            Element child = (Element) o;
            TreeNode2 node;
            if (child.getName().equals(ComponentNode.COMPONENT_TAG)) {
                node = new ComponentNode(context);
            } else if (child.getName().equals(FolderNode.FOLDER_TAG)) {
                node = new FolderNode(context);
            } else {
                continue;
            }
            node.readXml(child);
            nodeList.add(node);
        }
    }

    public static void writeChildren(Element parent, List<TreeNode2> nodeList) {
        for (TreeNode2 node : nodeList) {
            // Each node appends its own element under parent through writeXml, in list order.
            node.writeXml(parent);
        }
    }

    private static final String DESCRIPTION_TAG = "description";
    private static final String DISPLAY_DESCRIPTION_TAG = "displayDescription";

    private String description = "";
    private boolean displayDescription = false;

    public TreeNode2(InstallerContext2 context, String elementName) {
        super(context, elementName);
    }

    public String getDescription(boolean unexpanded) {
        return resolveValue(description, unexpanded);
    }

    public void setDescription(String description) {
        fireStringChange(DESCRIPTION_TAG, this.description, description);
        this.description = description;
    }

    public boolean isDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(boolean displayDescription) {
        fireBooleanChange(DISPLAY_DESCRIPTION_TAG, this.displayDescription, displayDescription);
        this.displayDescription = displayDescription;
    }

    @Override
    protected void readContent(Element parent) {
        super.readContent(parent);
        // The flag falls back to its current value when the attribute is absent.
        displayDescription = readBooleanAttribute(parent, DISPLAY_DESCRIPTION_TAG, displayDescription);
        // The description lives in a child element rather than an attribute; when that element is
        // missing the current description is kept.
        Element descriptionElement = parent.getChild(DESCRIPTION_TAG);
        if (descriptionElement != null) {
            description = descriptionElement.getText();
        }
    }

    @Override
    protected void writeContent(Element parent) {
        super.writeContent(parent);
        writeBooleanAttribute(parent, DISPLAY_DESCRIPTION_TAG, displayDescription);
        // The description element is written every time, with empty text when no description is
        // set.
        Element descriptionElement = new Element(DESCRIPTION_TAG);
        descriptionElement.setText(description);
        parent.addContent(descriptionElement);
    }

    protected void writeHtmlHeader(PrintWriter writer, Icon icon) {
        // Opens two rows: the first holds the icon and the escaped display name in bold, the
        // second leaves a blank first cell and opens the cell the subclass fills. writeHtmlFooter
        // closes that cell and row, so the two calls belong together around the content.
        writer.print("<tr><td style=\"padding-bottom:15\">");
        // The icon is exported through HtmlReportExporter and its own width and height are passed
        // as the image size.
        HtmlEscape.writeImageTag(writer, HtmlReportExporter.exportIcon(icon), icon.getIconWidth(), icon.getIconHeight(), false);
        writer.print("</td><td style=\"padding-bottom:15\"><b>");
        writer.print(HtmlEscape.escape(getDisplayName(false)));
        writer.print("</b></tr>\n<tr><td>&nbsp;</td><td>");
    }

    protected void writeHtmlFooter(PrintWriter writer) {
        writer.print("</td></tr>\n");
    }
}
