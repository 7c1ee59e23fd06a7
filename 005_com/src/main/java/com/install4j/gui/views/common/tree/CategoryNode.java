package com.install4j.gui.views.common.tree;

/**
 * A named group of a selection tree; categories come before the leaves.
 */
public class CategoryNode extends SortableNode {

    public CategoryNode(String name) {
        super(name);
    }

    @Override
    public int compareTo(SortableNode o) {
        return o instanceof BaseTreeNode ? -1 : super.compareTo(o);
    }
}
