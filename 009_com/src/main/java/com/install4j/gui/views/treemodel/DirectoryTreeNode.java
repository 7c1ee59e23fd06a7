/*
 * Base node whose checked flag both marks a selection and, through isLeaf, hides the node's
 * children. setExpanded is the toggle: it stores the new state, collapses a node that becomes
 * checked, and refreshes the owning model and its tree.
 */
package com.install4j.gui.views.treemodel;

import com.install4j.Dialogs;
import com.ui.widgets.tree.model.ModelTreeNode;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class DirectoryTreeNode extends ModelTreeNode {
    public static Icon folderClosedIcon = Dialogs.loadIcon("folder_closed.png");
    public static Icon folderOpenIcon = Dialogs.loadIcon("folder_open.png");

    private boolean checked = false;

    protected DirectoryTreeNode(DefaultTreeModel model, boolean checked) {
        super(model, null);
        this.checked = checked;
    }

    @Override
    public Icon getClosedIcon() {
        return folderClosedIcon;
    }

    @Override
    public Icon getOpenIcon() {
        return folderOpenIcon;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        // A checked node shows as a leaf, so its contents cannot be opened.
        return checked || super.isLeaf();
    }

    @Override
    public void setExpanded(boolean expanded, boolean updateTree) {
        // Nodes not yet bound to a model ignore the call.
        if (getModel() == null) return;

        boolean changed = checked != expanded;
        checked = expanded;
        if (changed) {
            ExpandableTreeModel model = getOwnerModel();
            if (checked) {
                model.getTree().collapsePath(new TreePath(getPath()));
            }
            if (model.isReady())
                model.getListener().onChange();
            // Repaints the row and ends any edit in progress.
            model.nodeChanged(this);
            model.getTree().stopEditing();
        }
    }

    protected ExpandableTreeModel getOwnerModel() {
        return (ExpandableTreeModel)getModel();
    }

    /**
     * True if this node or any ancestor up to the root is checked; every node on the path must be
     * a DirectoryTreeNode.
     */
    public boolean isCheckedOrUnderChecked() {
        TreeNode[] path = getPath();
        for (TreeNode p : path) {
            DirectoryTreeNode node = (DirectoryTreeNode)p;
            if (node.isChecked()) return true;
        }
        return false;
    }
}
