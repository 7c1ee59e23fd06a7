package com.B.A.B.expansion;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The table side of cell expansion: which cell of the table is shown expanded.
 */
public class TableHost {

    private TableHost() {
    }

    /**
     * Supplies the renderer of one table cell to the expansion panel and hands the panel's mouse
     * events back to the table.
     */
    public static class TableHostImpl implements ExpansionSource {
        private final JTable table;
        private int row = -1;
        private int column = -1;

        public TableHostImpl(JTable table) {
            this.table = table;
        }

        public void setCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * The renderer component of the cell, or null while no cell is set.
         */
        public Component getComponent() {
            if (row < 0 || column < 0 || row >= table.getRowCount() || column >= table.getColumnCount()) {
                return null;
            }
            return table.prepareRenderer(table.getCellRenderer(row, column), row, column);
        }

        public JComponent getOwner() {
            return table;
        }

        public JComponent getExtraComponent() {
            return null;
        }

        public void dispatchMouseEvent(MouseEvent e) {
            table.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, table));
        }
    }
}
