package com.welneria.framework.gui.navigation;

import java.util.Collection;

import javax.swing.JComponent;

/**
 * A node of the navigation tree of a window: its view and its child nodes.
 */
public interface NavigationNode {

    /**
     * The child nodes, or null for a leaf.
     */
    Collection<? extends NavigationNode> getChildren();

    /**
     * The view shown when the node is selected.
     */
    JComponent getComponent();
}
