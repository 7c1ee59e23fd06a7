// Stand-in for the JIDE commercial grid's EnumCellRenderer: shows a value by its EnumConverter name.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.jidesoft.converter.EnumConverter;

public class EnumCellRenderer extends DefaultTableCellRenderer {

    private final EnumConverter converter;

    public EnumCellRenderer(EnumConverter converter) {
        this.converter = converter;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String text = converter.toString(value, converter.getContext());
        return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
    }
}
