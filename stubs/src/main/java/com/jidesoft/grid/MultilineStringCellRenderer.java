// Stand-in for the JIDE commercial grid's MultilineStringCellRenderer: shows a multi-line string on one line.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MultilineStringCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String text = value == null ? "" : value.toString().replace("\r", "").replace('\n', ' ');
        Component c = super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        setToolTipText(value == null || value.toString().length() == 0 ? null : value.toString());
        return c;
    }
}
