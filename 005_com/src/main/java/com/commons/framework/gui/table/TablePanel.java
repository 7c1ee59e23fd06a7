package com.commons.framework.gui.table;

import com.jidesoft.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * A table of rows with buttons to add and remove rows (and to move them, when reorderable). A
 * value the user enters is checked by its row first; a refused value is reported and not taken.
 */
public abstract class TablePanel<R extends TableRow> extends JPanel {
    private final List<R> rows = new ArrayList<R>();
    private final String title;
    private final Model model = new Model();
    private RowTable table;

    protected TablePanel(String title) {
        super(new BorderLayout(5, 5));
        this.title = title;
    }

    public abstract ColumnDescriptor[] getColumns();

    /**
     * The name of the rows, plural or singular, for buttons and messages.
     */
    protected abstract String getItemName(boolean plural);

    protected abstract void addNewRow();

    protected boolean isReorderable() {
        return true;
    }

    /**
     * Called after the user changed the rows.
     */
    public void dataChanged() {
    }

    /**
     * Registers the cell editors of the table; called when it is built.
     */
    protected void registerEditors() {
    }

    /**
     * Adds listeners to the table's selection; called when it is built.
     */
    protected void addSelectionListeners() {
    }

    /**
     * Builds the table and its buttons.
     */
    protected void initialize() {
        registerEditors();
        table = new RowTable();
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        ColumnDescriptor[] columns = getColumns();
        for (int i = 0; i < columns.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(columns[i].getColumn().getWidth());
        }
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
        addSelectionListeners();
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        buttons.add(button("Add " + getItemName(false), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                addNewRow();
            }
        }));
        buttons.add(button("Remove", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                removeSelectedRows();
            }
        }));
        if (isReorderable()) {
            buttons.add(button("Up", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    move(-1);
                }
            }));
            buttons.add(button("Down", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    move(1);
                }
            }));
        }
        add(buttons, BorderLayout.SOUTH);
    }

    private static JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    public RowTable getTable() {
        return table;
    }

    public List<R> getRows() {
        return new ArrayList<R>(rows);
    }

    public void setRows(List<R> newRows) {
        rows.clear();
        rows.addAll(newRows);
        model.fireTableDataChanged();
    }

    public void addRow(R row) {
        rows.add(row);
        model.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void insertRow(R row, int index) {
        rows.add(index, row);
        model.fireTableRowsInserted(index, index);
    }

    public void stopEditing() {
        if (table != null && table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    protected void removeSelectedRows() {
        int[] selected = table.getSelectedRows();
        for (int i = selected.length - 1; i >= 0; i--) {
            rows.remove(selected[i]);
        }
        if (selected.length > 0) {
            model.fireTableDataChanged();
            dataChanged();
        }
    }

    private void move(int offset) {
        stopEditing();
        int index = table.getSelectedRow();
        int target = index + offset;
        if (index < 0 || target < 0 || target >= rows.size()) {
            return;
        }
        rows.add(target, rows.remove(index));
        model.fireTableDataChanged();
        table.getSelectionModel().setSelectionInterval(target, target);
        dataChanged();
    }

    /**
     * The table of the rows.
     */
    public class RowTable extends JTable {
        RowTable() {
            super(model);
        }

        public int getRowIndex(R row) {
            return rows.indexOf(row);
        }
    }

    private class Model extends AbstractTableModel {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return getColumns().length;
        }

        public String getColumnName(int column) {
            return getColumns()[column].getColumn().getName();
        }

        public Class<?> getColumnClass(int column) {
            return getColumns()[column].getColumn().getType();
        }

        public boolean isCellEditable(int row, int column) {
            return getColumns()[column].getColumn().isEditable();
        }

        public Object getValueAt(int row, int column) {
            return rows.get(row).getValue(column);
        }

        public void setValueAt(Object value, int row, int column) {
            R tableRow = rows.get(row);
            ValidationResult result = tableRow.validateValue(tableRow.getValue(column), value, column, TablePanel.this);
            if (result != null && !result.isValid()) {
                JOptionPane.showMessageDialog(TablePanel.this, result.getMessage(), "Invalid value", JOptionPane.ERROR_MESSAGE);
                return;
            }
            tableRow.setValue(value, column);
            fireTableCellUpdated(row, column);
        }
    }
}
