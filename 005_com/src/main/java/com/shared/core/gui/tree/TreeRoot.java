package com.shared.core.gui.tree;

/**
 * The invisible root of a tree; its children are the top level that the tree shows.
 */
public class TreeRoot extends TreeNode {

    public TreeRoot() {
    }
}
