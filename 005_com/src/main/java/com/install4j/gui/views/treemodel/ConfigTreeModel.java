/*
 * Tree model that also holds the displaying tree and a change listener, both used by
 * ExpandableNode when a selection changes. isExpandable is true here; FileTreeModel overrides it
 * to report whether a load was applied.
 */
package com.install4j.gui.views.treemodel;

import com.common.swing.components.tree.SelectableTree;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public abstract class ConfigTreeModel extends DefaultTreeModel {

    /**
     * Must be set before any node's selection changes, because ExpandableNode.setSelected calls
     * methods on it.
     */
    private SelectableTree tree;
    private TreeChangeListener changeListener;

    protected ConfigTreeModel(TreeNode root, TreeChangeListener changeListener) {
        super(root);
        this.changeListener = changeListener;
    }
    
    public SelectableTree getTree() {
        return tree;
    }

    public void setTree(SelectableTree tree) {
        this.tree = tree;
    }

    public TreeChangeListener getChangeListener() {
        return changeListener;
    }

    public boolean isExpandable() {
        return true;
    }
}
