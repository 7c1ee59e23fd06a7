package com.install4j.gui.views.common.tree;

/**
 * A leaf of a selection tree: it creates the object the user picks and describes it.
 */
public abstract class BaseTreeNode extends SortableNode {

    /**
     * A new instance of what the node stands for, or null if it cannot be created.
     */
    public abstract Object createInstance();

    public String getDescription() {
        return null;
    }
}
