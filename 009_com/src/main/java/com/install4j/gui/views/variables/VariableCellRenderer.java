/*
 * Renders each list value as a label carrying the icon of its VariableReference scope; every value
 * passed in must be a VariableReference.
 */
package com.install4j.gui.views.variables;

import com.ui.swing.widgets.renderers.LabelCellRenderer;

import java.awt.Component;

import javax.swing.JList;

public class VariableCellRenderer extends LabelCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setIcon(VariableReference.getIcon(((VariableReference)value).getType()));

        return this;
    }
}
