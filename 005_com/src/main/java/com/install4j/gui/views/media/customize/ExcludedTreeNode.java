/*
 * Expandable tree node that wraps a TreeNode2 entry and takes its label from it, using the
 * component icon for ComponentNode entries and the closed-folder icon for all others.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.components.ComponentNode;
import com.install4j.components.TreeNode2;
import com.install4j.gui.views.components.ComponentNodeRenderer;
import com.install4j.gui.views.treemodel.ExpandableNode;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class ExcludedTreeNode extends ExpandableNode {

    private TreeNode2 entry;

    /**
     * The tree model and the expanded flag go to ExpandableNode; the wrapped entry cannot be
     * replaced after construction.
     */
    public ExcludedTreeNode(DefaultTreeModel treeModel, TreeNode2 entry, boolean expanded) {
        super(treeModel, expanded);
        this.entry = entry;
    }

    public TreeNode2 getEntry() {
        return entry;
    }

    @Override
    public Icon getIcon() {
        return entry instanceof ComponentNode ? ComponentNodeRenderer.ICON_COMPONENT : ComponentNodeRenderer.ICON_FOLDER_CLOSED;
    }

    @Override
    public String getDisplayName() {
        return entry.getDisplayName(false);
    }

}
