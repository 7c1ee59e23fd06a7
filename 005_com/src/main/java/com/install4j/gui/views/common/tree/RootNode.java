package com.install4j.gui.views.common.tree;

/**
 * The hidden root of a selection tree.
 */
public class RootNode extends SortableNode {
}
