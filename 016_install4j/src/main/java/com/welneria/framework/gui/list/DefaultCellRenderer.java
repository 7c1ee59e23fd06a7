package com.welneria.framework.gui.list;

import javax.swing.DefaultListCellRenderer;

/**
 * A label that shows an entry's text; subclasses set the icon.
 */
public class DefaultCellRenderer extends DefaultListCellRenderer implements CellRenderer {
}
