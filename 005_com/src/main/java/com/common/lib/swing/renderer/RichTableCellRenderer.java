package com.common.lib.swing.renderer;

import com.shared.base.swing.table.StyledCellRenderer;

/**
 * A styled table cell renderer; subclasses set the text, styles and icon in customizeStyledLabel.
 */
public class RichTableCellRenderer extends StyledCellRenderer {
}
