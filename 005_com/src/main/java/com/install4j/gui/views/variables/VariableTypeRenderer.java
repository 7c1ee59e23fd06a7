/*
 * Renders the category filter combo, showing each VariableCategory with its icon. The "All
 * variable types" string entry gets no icon. The icon is cleared explicitly because the same
 * renderer component is reused for every cell.
 */
package com.install4j.gui.views.variables;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.install4j.project.variable.VariableCategory;

public class VariableTypeRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList jList, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(jList, value, index, isSelected, cellHasFocus);
        if (value instanceof VariableCategory) {
            setIcon(VariableChoice.iconFor((VariableCategory) value));
        } else {
            setIcon(null);
        }
        return this;
    }
}
