package com.install4j.gui.views.installer.propertyeditor;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

/**
 * Shows a boolean property as a check box when the look and feel has no standard check boxes.
 */
public class CheckBoxCellRenderer extends BooleanCheckBoxCellRenderer {
}
