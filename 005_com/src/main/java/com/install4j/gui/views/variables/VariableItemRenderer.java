/*
 * List cell renderer for the variable list that keeps the base rendering and adds the icon of each
 * entry's category. Every list value must be a VariableChoice, or the cast fails.
 */
package com.install4j.gui.views.variables;

import com.commons.framework.gui.list.BasicListCellRenderer;

import java.awt.Component;

import javax.swing.JList;

public class VariableItemRenderer extends BasicListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList jList, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(jList, value, index, isSelected, cellHasFocus);
        setIcon(VariableChoice.iconFor(((VariableChoice)value).getScope()));
        return this;
    }
}
