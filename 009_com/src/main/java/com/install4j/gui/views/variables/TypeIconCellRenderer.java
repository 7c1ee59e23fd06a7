/*
 * Renders list entries with the default text and, for VariableScope values, the icon
 * VariableReference assigns to that scope; other values get no icon, since the same label is
 * reused for every cell.
 */
package com.install4j.gui.views.variables;

import com.install4j.config.VariableScope;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TypeIconCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof VariableScope) {
            setIcon(VariableReference.getIcon(((VariableScope)value)));
        } else {
            setIcon(null);
        }
        return this;
    }
}
