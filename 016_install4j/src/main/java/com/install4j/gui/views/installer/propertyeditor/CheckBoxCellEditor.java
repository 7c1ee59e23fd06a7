package com.install4j.gui.views.installer.propertyeditor;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;

/**
 * Edits a boolean property with a check box when the look and feel has no standard check boxes.
 */
public class CheckBoxCellEditor extends BooleanCheckBoxCellEditor {
}
