package com.ui.swing.widgets.renderers;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.ui.widgets.label.Labeled;

/**
 * List cell renderer that shows Labeled values by their text and icon.
 */
public class LabelCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof Labeled) {
            super.getListCellRendererComponent(list, ((Labeled) value).getDisplayName(), index, isSelected, cellHasFocus);
            setIcon(((Labeled) value).getIcon());
        } else {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
        return this;
    }
}
