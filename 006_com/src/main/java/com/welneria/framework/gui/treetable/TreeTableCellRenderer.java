/*
 * Supplies the component that fills the tree column beside the indent, lines and handle.
 */
package com.welneria.framework.gui.treetable;

import java.awt.Component;

public interface TreeTableCellRenderer {
	Component getTreeTableCellRendererComponent(JTreeTable tree,
			Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus);
}
