/*
 * Renders definition tree nodes as styled labels and draws drag-and-drop feedback. For each row, a
 * StyledLabelBuilder is filled from the node's kind and then applied to this reused component.
 * Folder nodes are handled here, content nodes by the subclass, and any other node gets a
 * placeholder. setFeedbackNode records the drop target and its DropType, then repaints the old and
 * new rows. A drop inside is shown as a selected row, while above or below draws a two-pixel black
 * line in paint. paint relies on currentNode, which is set in getTreeCellRendererComponent, so
 * that call must come first for each row.
 */
package com.install4j.gui.views.definitiontree;

import com.common.base.swing.ButtonStyles;
import com.toolkit.base.html.HtmlEscaper;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public abstract class DefinitionNodeRenderer extends StyledTreeCellRenderer {

    public static final Icon ICON_FOLDER_OPEN = ButtonStyles.loadIcon("folder_open.png");
    public static final Icon ICON_FOLDER_CLOSED = ButtonStyles.loadIcon("folder_closed.png");

    protected static final Color COLOR_GRAY = new Color(128, 128, 128);

    private EntryTreePanel owner;

    private DefinitionTreeNode currentNode;
    private DefinitionTreeNode feedbackNode;
    private DropType dropType;

    private boolean exportToHtml;

    /**
     * A null owner means there is no tree to repaint, and isExportToHTML then returns true to
     * subclasses.
     */
    public DefinitionNodeRenderer(EntryTreePanel owner) {
        this.owner = owner;
        this.exportToHtml = owner == null;
        // Registers the tag names b and sup under HtmlEscaper.HTML_KEY on this component.
        putClientProperty(HtmlEscaper.HTML_KEY, new String[]{"b", "sup"});
    }

    protected abstract void handleContentNode(ContentNode definitionTreeNode, StyledLabelBuilder builder);

    public void setFeedbackNode(DefinitionTreeNode node, DropType dropType) {
        DefinitionTreeNode oldFeedbackNode = this.feedbackNode;
        this.feedbackNode = node;
        this.dropType = dropType;
        if (feedbackNode != null) {
            repaintNode(feedbackNode);
        }
        if (oldFeedbackNode != null) {
            repaintNode(oldFeedbackNode);
        }
    }

    public Component getTreeCellRendererComponent(JTree tree, Object object, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // These reset on every call because one renderer instance draws every row.
        this.openIcon = ICON_FOLDER_OPEN;
        this.closedIcon = ICON_FOLDER_CLOSED;

        // Kept so paint can tell whether the row being painted is the feedback node.
        currentNode = (DefinitionTreeNode) object;
        StyledLabelBuilder builder = new StyledLabelBuilder();
        if (object instanceof NamedNode) {
            handleFolderNode((NamedNode) object, builder);
        } else if (object instanceof ContentNode) {
            handleContentNode((ContentNode) object, builder);
        } else {
            builder.add("unkwown");
        }
        // Dropping into this node is shown by painting its row as selected.
        if (object == feedbackNode && dropType == DropType.DROP_TYPE_INSIDE) {
            sel = true;
        }
        // Clears style ranges left over from the previous row before the builder applies this
        // node's text and styles.
        clearStyleRanges();
        builder.configure(this);
        super.getTreeCellRendererComponent(tree, object, sel, expanded, leaf, row, hasFocus);
        return this;
    }

    /**
     * Left empty, so the base rendering pass keeps the text and styles that builder.configure set.
     */
    protected void customizeStyledLabel(JTree tree, Object object, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    }

    protected void handleFolderNode(NamedNode folderNode, StyledLabelBuilder builder) {
        this.openIcon = ICON_FOLDER_OPEN;
        this.leafIcon = this.closedIcon = ICON_FOLDER_CLOSED;
        String folderName = folderNode.getName();
        // A folder with an empty name shows only its icon, with no text and no specifics.
        if (folderName.length() > 0) {
            builder.add(folderName);
            appendFolderSpecifics(builder, folderNode);
        }
    }

    /**
     * Subclasses can add to the folder label here; by default nothing is added.
     */
    protected void appendFolderSpecifics(StyledLabelBuilder builder, NamedNode folderNode) {
    }

    protected boolean isExportToHTML() {
        return exportToHtml;
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (currentNode == feedbackNode && dropType != DropType.DROP_TYPE_INSIDE) {
            // For a row 20 pixels high, BELOW draws at y 18 and 19, the bottom edge; ABOVE draws
            // at y 0 and 1.
            int yPos = (dropType == DropType.DROP_TYPE_BELOW) ? getHeight() - 2 : 0;
            g.setColor(Color.black);
            g.drawLine(0, yPos, getWidth(), yPos);
            g.drawLine(0, yPos + 1, getWidth(), yPos + 1);
        }
    }

    /**
     * Repaints only the bounds of the node's row; with no owner, no repaint is requested.
     */
    private void repaintNode(DefinitionTreeNode node) {
        if (owner != null) {
            JTree tree = owner.getTree();
            tree.repaint(tree.getPathBounds(new TreePath(node.getPath())));
        }
    }

    /**
     * Each delegate getter reads from this renderer, so it reflects whichever node was rendered
     * last.
     */
    public DefaultTreeCellRenderer createDefaultRenderer() {
        return new DelegatingRenderer();
    }

    private class DelegatingRenderer extends DefaultTreeCellRenderer {
        public Font getFont() {
            return DefinitionNodeRenderer.this.getFont();
        }

        public Icon getOpenIcon() {
            return DefinitionNodeRenderer.this.getOpenIcon();
        }

        public Icon getLeafIcon() {
            return DefinitionNodeRenderer.this.getLeafIcon();
        }

        public Icon getClosedIcon() {
            return DefinitionNodeRenderer.this.getClosedIcon();
        }

        public int getIconTextGap() {
            return DefinitionNodeRenderer.this.getIconTextGap();
        }

        public Dimension getPreferredSize() {
            return DefinitionNodeRenderer.this.getPreferredSize();
        }
    }
}
