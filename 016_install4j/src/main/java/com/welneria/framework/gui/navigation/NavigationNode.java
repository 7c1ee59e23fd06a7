package com.welneria.framework.gui.navigation;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A node of the navigation tree of a window: its title, icon, view and child nodes.
 */
public interface NavigationNode {

    String getTitle();

    /**
     * The icon of the node in the tree (small) or in the step header (large); null for none.
     */
    Icon getIcon(boolean largeIcon);

    /**
     * The child nodes, or null for a leaf.
     */
    Collection<? extends NavigationNode> getChildren();

    /**
     * The view shown when the node is selected.
     */
    JComponent getComponent();
}
