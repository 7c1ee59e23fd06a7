/*
 * Renders tree nodes with folder icons and subclass-supplied labels, and shows drag-and-drop
 * feedback. setDropTarget records the target node and position and repaints the affected rows.
 * getTreeCellRendererComponent records the node being rendered, and paint then compares that node
 * with the target. An inside drop is shown by painting the node as selected, while an above or
 * below drop draws a two-pixel line along the cell's top or bottom edge.
 */
package com.install4j.gui.views.tree;

import com.install4j.Dialogs;
import com.toolkit.base.html.HtmlEscaper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public abstract class NodeCellRenderer extends DefaultTreeCellRenderer {
    public static final Icon FOLDER_OPEN_ICON = Dialogs.loadIcon("folder_open.png");
    public static final Icon FOLDER_CLOSED_ICON = Dialogs.loadIcon("folder_closed.png");

    private DefinitionTreePanel treeView;
    private EntryNode currentNode;
    private EntryNode dropNode;
    private DropType dropType;
    private boolean treeless;

    public NodeCellRenderer(DefinitionTreePanel treeView) {
        this.treeView = treeView;
        // With no panel, repaintNode does nothing, and subclasses can check this through
        // isTreeless.
        this.treeless = treeView == null;
        putClientProperty(HtmlEscaper.HTML_KEY, new String[]{"b", "sup"});
    }

    protected abstract String getNodeLabel(TextNode node);

    /**
     * Both the new and the previous target are repainted, so the old drop indicator is erased.
     */
    public void setDropTarget(EntryNode dropNode, DropType dropType) {
        EntryNode oldDropNode = this.dropNode;
        this.dropNode = dropNode;
        this.dropType = dropType;
        if (dropNode != null) {
            repaintNode(dropNode);
        }
        if (oldDropNode != null) {
            repaintNode(oldDropNode);
        }
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean cellHasFocus) {
        openIcon = FOLDER_OPEN_ICON;
        closedIcon = FOLDER_CLOSED_ICON;
        currentNode = (EntryNode) value;
        // This label is shown for nodes that are neither FolderNode nor TextNode.
        String text = "unkwown";
        if (value instanceof FolderNode) {
            text = getGroupLabel((FolderNode) value);
        } else if (value instanceof TextNode) {
            text = getNodeLabel((TextNode) value);
        }
        // An inside drop target is rendered as if selected, which highlights it as the
        // destination.
        if (value == dropNode && dropType == DropType.DROP_TYPE_INSIDE) {
            selected = true;
        }
        // The computed label is passed to the superclass instead of the node, so the node's own
        // toString is not shown.
        super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, cellHasFocus);
        return this;
    }

    protected String getGroupLabel(FolderNode group) {
        openIcon = FOLDER_OPEN_ICON;
        // Rendering a folder also sets leafIcon to the closed folder icon, so an empty folder,
        // which is a leaf, still looks like a folder.
        leafIcon = closedIcon = FOLDER_CLOSED_ICON;
        StringBuilder sb = new StringBuilder(group.getName());
        appendDetails(sb, group);
        return sb.toString();
    }

    protected void appendDetails(StringBuilder sb, FolderNode group) {
    }

    protected boolean isTreeless() {
        return treeless;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // This relies on getTreeCellRendererComponent having set currentNode for this cell just
        // before painting.
        if (currentNode == dropNode && dropType != DropType.DROP_TYPE_INSIDE) {
            // For a cell 20 pixels high, a below drop draws at y 18 and 19 and an above drop draws
            // at y 0 and 1.
            int y = dropType == DropType.DROP_TYPE_BELOW ? getHeight() - 2 : 0;
            g.setColor(Color.black);
            g.drawLine(0, y, getWidth(), y);
            g.drawLine(0, y+1, getWidth(), y+1);
        }
    }

    private void repaintNode(EntryNode node) {
        if (treeView != null) {
            JTree tree = treeView.getTree();
            // Only the node's row bounds are repainted, not the whole tree.
            tree.repaint(tree.getPathBounds(new TreePath(node.getPath())));
        }
    }
}
