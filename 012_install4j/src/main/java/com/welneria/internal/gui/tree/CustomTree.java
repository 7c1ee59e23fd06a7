package com.welneria.internal.gui.tree;

import javax.swing.JTree;

/**
 * Tree with row height from its renderer and tooltips enabled.
 */
public class CustomTree extends JTree {
    public CustomTree() {
        setRowHeight(0);
        javax.swing.ToolTipManager.sharedInstance().registerComponent(this);
    }
}
