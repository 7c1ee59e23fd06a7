package com.base.gui.swing.table;

import com.jidesoft.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * The table model of a TablePanel: one TableRow per row, the panel's column types as columns.
 * An edit that its row rejects is not written, and the rejection's message is shown.
 */
public class RowTableModel<R extends TableRow> extends AbstractTableModel {

    private final TablePanel<R> tablePanel;
    private final List<R> rows = new ArrayList<R>();

    public RowTableModel(TablePanel<R> tablePanel) {
        this.tablePanel = tablePanel;
    }

    public List<R> getRows() {
        return new ArrayList<R>(rows);
    }

    public void setRows(List<R> newRows) {
        rows.clear();
        rows.addAll(newRows);
        fireTableDataChanged();
    }

    public void addRow(R row) {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void removeRow(int index) {
        rows.remove(index);
        fireTableRowsDeleted(index, index);
    }

    public R getRow(int index) {
        return rows.get(index);
    }

    /** The index of the row, -1 when the model does not hold it. */
    public int getRowIndex(R row) {
        return rows.indexOf(row);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return tablePanel.getColumns().length;
    }

    private ColumnDefinition getDefinition(int column) {
        return tablePanel.getColumns()[column].getDefinition();
    }

    @Override
    public String getColumnName(int column) {
        return getDefinition(column).getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return getDefinition(column).getType();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return getDefinition(column).isEditable();
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row).getValue(column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        ValidationResult result = rows.get(row).setValue(value, column, tablePanel);
        if (result != null && !result.isValid()) {
            if (result.getMessage() != null && result.getMessage().length() > 0) {
                JOptionPane.showMessageDialog(tablePanel, result.getMessage(), tablePanel.getItemName(false), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            fireTableCellUpdated(row, column);
        }
    }
}
