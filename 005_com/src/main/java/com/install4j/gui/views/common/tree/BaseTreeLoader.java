package com.install4j.gui.views.common.tree;

/**
 * Builds the nodes of a selection tree under its root, each child in sorted place.
 */
public abstract class BaseTreeLoader {
    protected SortableNode root = new RootNode();

    public SortableNode getRoot() {
        return root;
    }

    /**
     * Inserts before the first child that compares greater, so equal nodes keep their load order.
     */
    protected void addChild(SortableNode node, SortableNode parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            if (node.compareTo((SortableNode)parent.getChildAt(i)) < 0) {
                parent.insert(node, i);
                return;
            }
        }
        parent.add(node);
    }
}
