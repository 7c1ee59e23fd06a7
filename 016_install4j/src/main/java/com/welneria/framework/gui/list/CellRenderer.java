package com.welneria.framework.gui.list;

import javax.swing.ListCellRenderer;

/**
 * The renderer of the entries of the program's list panels.
 */
public interface CellRenderer extends ListCellRenderer<Object> {
}
