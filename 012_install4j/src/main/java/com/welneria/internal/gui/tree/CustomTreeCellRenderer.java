package com.welneria.internal.gui.tree;

import com.jidesoft.tree.StyledTreeCellRenderer;

/**
 * Tree cell renderer with styled text; subclasses set the text in customizeStyledLabel.
 */
public class CustomTreeCellRenderer extends StyledTreeCellRenderer {
}
