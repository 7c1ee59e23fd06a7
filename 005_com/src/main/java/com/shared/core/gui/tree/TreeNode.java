package com.shared.core.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the program's trees; its user object is what the node shows (toString).
 */
public class TreeNode extends DefaultMutableTreeNode {

    public TreeNode() {
    }

    public TreeNode(Object userObject) {
        super(userObject);
    }
}
