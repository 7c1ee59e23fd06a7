/*
 * Tree node whose selection state is stored in the expanded field and reported by isSelected;
 * partial selection is never reported. setSelected keeps the display in step: on a real change it
 * collapses a newly selected node and notifies the model's listener when the model is expandable.
 * It then refreshes the node and stops editing.
 */
package com.install4j.gui.views.treemodel;

import com.common.base.swing.ButtonStyles;
import com.common.swing.components.tree.SelectableTreeNode;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class ExpandableNode extends SelectableTreeNode {

    public static Icon closedIcon = ButtonStyles.getIcon("folder_closed.png");
    public static Icon openIcon = ButtonStyles.getIcon("folder_open.png");

    /**
     * Holds the selection state, despite its name; the constructor's second argument sets it.
     */
    private boolean expanded = false;

    protected ExpandableNode(DefaultTreeModel model, boolean expanded) {
        super(model, null);
        this.expanded = expanded;
    }

    @Override
    public Icon getClosedIcon() {
        return closedIcon;
    }

    @Override
    public Icon getOpenIcon() {
        return openIcon;
    }

    @Override
    public boolean isSelected() {
        return expanded;
    }
    
    @Override
    public boolean isPartiallySelected() {
        return false;
    }

    // selected nodes hide their children
    @Override
    public boolean isLeaf() {
        return expanded || super.isLeaf();
    }

    @Override
    public void setSelected(boolean expanded, boolean recursive) {
        // Without a model nothing changes, not even the stored state.
        if (getModel() == null) return;
        // Setting the same state again does nothing, so repeated calls fire no listener.
        boolean changed = this.expanded != expanded;
        this.expanded = expanded;
        if (changed) {
            ConfigTreeModel model = getConfigTreeModel();
            if (expanded) {
                // A selected node reports itself as a leaf, so its open path is collapsed.
                model.getTree().collapsePath(new TreePath(getPath()));
            }
            if (model.isExpandable()) {
                model.getChangeListener().onChange();
            }
            model.nodeChanged(this);
            model.getTree().stopEditing();
        }
    }

    /**
     * The path includes this node, so a selected node counts as its own ancestor; every node on
     * the path must be an ExpandableNode.
     */
    public boolean hasExpandedAncestor() {
        TreeNode[] path = getPath();
        for (TreeNode treeNode : path) {
            if (((ExpandableNode) treeNode).isSelected()) return true;
        }
        return false;
    }
    
    protected ConfigTreeModel getConfigTreeModel() {
        return (ConfigTreeModel) getModel();
    }
}
