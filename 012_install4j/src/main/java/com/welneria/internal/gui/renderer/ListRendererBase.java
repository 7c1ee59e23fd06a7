package com.welneria.internal.gui.renderer;

import com.jidesoft.swing.StyledLabel;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List cell renderer on a styled label, with the list's selection colors.
 */
public abstract class ListRendererBase extends StyledLabel implements ListCellRenderer<Object> {
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        setOpaque(true);
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setFont(list.getFont());
        setIcon(null);
        setText(value == null ? "" : value.toString());
        customize(list, value, index, isSelected, cellHasFocus);
        return this;
    }

    protected abstract void customize(JList<?> list, Object value, int index, boolean selected, boolean focus);
}
