/*
 * Renders variable list cells: the default renderer sets text and colours from toString, then the
 * cell takes the variable's own icon.
 */
package com.install4j.gui.views.common.variables;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class VariableCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The cast is unchecked, so every list element must be an AbstractVariable.
        setIcon(((AbstractVariable) value).getIcon());
        return this;
    }
}
