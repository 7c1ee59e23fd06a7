package com.install4j.gui.views.common.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that keeps its place among its siblings by comparison; by default by its text.
 */
public abstract class SortableNode extends DefaultMutableTreeNode implements Comparable<SortableNode> {

    protected SortableNode() {
    }

    protected SortableNode(Object userObject) {
        super(userObject);
    }

    public int compareTo(SortableNode o) {
        return toString().compareTo(o.toString());
    }
}
