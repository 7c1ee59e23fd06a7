/*
 * DefaultTreeModel that also holds its tree view and a change listener; the view stays null until
 * setTree is called, and subclasses override isReady, which defaults to true.
 */
package com.install4j.gui.views.treemodel;

import com.ui.widgets.tree.model.EditableTree;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public abstract class ExpandableTreeModel extends DefaultTreeModel {
    private EditableTree tree;
    private TreeChangeListener listener;

    protected ExpandableTreeModel(TreeNode root, TreeChangeListener listener) {
        super(root);
        this.listener = listener;
    }

    public EditableTree getTree() {
        return tree;
    }

    public void setTree(EditableTree tree) {
        this.tree = tree;
    }

    public TreeChangeListener getListener() {
        return listener;
    }

    public boolean isReady() {
        return true;
    }
}
