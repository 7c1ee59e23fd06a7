package com.welneria.framework.gui.properties;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a property value as text in one table row: the first line of a text with several lines,
 * followed by "...".
 */
public class DefaultRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        String text = value == null ? "" : value.toString();
        int lineEnd = text.indexOf('\n');
        if (lineEnd >= 0) {
            text = text.substring(0, lineEnd).replace("\r", "") + " ...";
        }
        setText(text);
    }
}
