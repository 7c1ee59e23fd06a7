// Stand-in for the JIDE commercial grid's QuickTableFilterField: a QuickFilterField whose display table model keeps the rows matching in the given columns.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class QuickTableFilterField extends QuickFilterField {

    private TableModel tableModel;
    private int[] columnIndices;
    private final FilteredTableModel displayModel = new FilteredTableModel();

    public QuickTableFilterField(TableModel tableModel) {
        this(tableModel, null);
    }

    public QuickTableFilterField(TableModel tableModel, int[] columnIndices) {
        this.columnIndices = columnIndices;
        setTableModel(tableModel);
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableModel tableModel) {
        this.tableModel = tableModel;
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                displayModel.refresh();
            }
        });
        displayModel.refresh();
    }

    public TableModel getDisplayTableModel() {
        return displayModel;
    }

    public void setColumnIndices(int[] columnIndices) {
        this.columnIndices = columnIndices;
        displayModel.refresh();
    }

    protected void applyFilter(String text) {
        displayModel.refresh();
    }

    private boolean rowMatches(int row) {
        String text = getSearchingText();
        int columns = columnIndices == null ? tableModel.getColumnCount() : columnIndices.length;
        for (int i = 0; i < columns; i++) {
            int column = columnIndices == null ? i : columnIndices[i];
            if (matches(tableModel.getValueAt(row, column), text)) {
                return true;
            }
        }
        return columns == 0;
    }

    /** The rows of the table model that match, in their order. */
    private class FilteredTableModel extends AbstractTableModel {

        private final List<Integer> rows = new ArrayList<Integer>();

        void refresh() {
            rows.clear();
            for (int row = 0; tableModel != null && row < tableModel.getRowCount(); row++) {
                if (rowMatches(row)) {
                    rows.add(row);
                }
            }
            fireTableDataChanged();
        }

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return tableModel.getColumnCount();
        }

        public String getColumnName(int column) {
            return tableModel.getColumnName(column);
        }

        public Class getColumnClass(int column) {
            return tableModel.getColumnClass(column);
        }

        public Object getValueAt(int row, int column) {
            return tableModel.getValueAt(rows.get(row), column);
        }

        public boolean isCellEditable(int row, int column) {
            return tableModel.isCellEditable(rows.get(row), column);
        }

        public void setValueAt(Object value, int row, int column) {
            tableModel.setValueAt(value, rows.get(row), column);
        }
    }
}
