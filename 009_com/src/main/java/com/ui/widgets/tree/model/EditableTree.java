package com.ui.widgets.tree.model;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * Tree whose nodes may be renamed in place; ModelTreeNode.isEditable decides per node.
 */
public class EditableTree extends JTree {

    public EditableTree() {
        super((TreeModel) null);
        setEditable(true);
    }

    public EditableTree(TreeModel model) {
        super(model);
        setEditable(true);
    }

    public boolean isPathEditable(javax.swing.tree.TreePath path) {
        Object node = path.getLastPathComponent();
        if (node instanceof ModelTreeNode && !((ModelTreeNode) node).isEditable()) {
            return false;
        }
        return super.isPathEditable(path);
    }
}
