package com.common.ui.widgets.tree;

import javax.swing.BorderFactory;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer with configurable open, closed and leaf icons and a little padding.
 */
public class IconTreeCellRenderer extends DefaultTreeCellRenderer {

    public IconTreeCellRenderer() {
        setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
    }
}
