// Stand-in for the JIDE commercial grid's StyledTableCellRenderer: a StyledLabel (jide-oss) that renders table cells; subclasses style it in customizeStyledLabel.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.swing.StyledLabel;

public class StyledTableCellRenderer extends StyledLabel implements TableCellRenderer {

    public StyledTableCellRenderer() {
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (table != null) {
            setFont(table.getFont());
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        }
        setIcon(null);
        clearStyleRanges();
        setText(value == null ? "" : value.toString());
        customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        return this;
    }

    /** Hook for subclasses: sets text, icon and style ranges for the value. */
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    }
}
