package com.welneria.framework.gui.table.model;

import com.welneria.framework.gui.text.ExtendedTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Edits a list of strings in a table, one row each. The last row is always blank: typing into it
 * adds an entry, and a row whose text is cleared is dropped by getEntries. Addable tables also get
 * an Add button; every table has a Remove button for the selected rows. Subclasses call initTable
 * once their fields are set.
 */
public abstract class StringListTable extends JPanel {
    private final Component ownerComponent;
    private final List<StringRow> rows = new ArrayList<StringRow>();
    private JTable table;
    private RowModel model;

    protected StringListTable(Component ownerComponent) {
        super(new BorderLayout(0, 3));
        this.ownerComponent = ownerComponent;
    }

    public abstract ColumnEnum[] getColumns();

    protected abstract ColumnEnum getDefaultColumn();

    protected abstract StringRow createEntry(String value);

    protected boolean isAddable() {
        return true;
    }

    /**
     * The component that the cell editors' dialogs are shown over: the one given to the constructor,
     * else this table.
     */
    protected Component getOwnerComponent() {
        return ownerComponent != null ? ownerComponent : this;
    }

    protected ExtendedTextField createTextField() {
        return new ExtendedTextField();
    }

    protected TableCellEditor createCellEditor(ColumnDefinition column) {
        return new DefaultCellEditor(createTextField());
    }

    public JTable getTable() {
        return table;
    }

    protected void initTable() {
        model = new RowModel();
        table = new JTable(model);
        table.setSurrendersFocusOnKeystroke(true);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        ColumnEnum[] columns = getColumns();
        for (int i = 0; i < columns.length; i++) {
            ColumnDefinition definition = columns[i].getDefinition();
            TableColumn column = table.getColumnModel().getColumn(i);
            if (definition.getWidth() >= 0) {
                column.setPreferredWidth(definition.getWidth());
            }
            if (definition.getMaxWidth() >= 0) {
                column.setMaxWidth(definition.getMaxWidth());
            }
            TableCellRenderer renderer = definition.createRenderer();
            if (renderer != null) {
                column.setCellRenderer(renderer);
            }
            if (definition.isEditable() || columns[i] == getDefaultColumn()) {
                column.setCellEditor(createCellEditor(definition));
            }
        }
        add(new JScrollPane(table), BorderLayout.CENTER);

        Box buttons = Box.createHorizontalBox();
        if (isAddable()) {
            JButton addButton = new JButton("Add");
            addButton.addActionListener(e -> {
                int row = rows.size();
                table.editCellAt(row, indexOf(getDefaultColumn()));
                table.changeSelection(row, indexOf(getDefaultColumn()), false, false);
            });
            buttons.add(addButton);
            buttons.add(Box.createHorizontalStrut(3));
        }
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(e -> removeSelectedRows());
        buttons.add(removeButton);
        buttons.add(Box.createHorizontalGlue());
        add(buttons, BorderLayout.SOUTH);
    }

    public void setEntries(List<String> entries) {
        stopEditing();
        rows.clear();
        for (String entry : entries) {
            rows.add(createEntry(entry));
        }
        model.fireTableDataChanged();
    }

    public List<String> getEntries() {
        stopEditing();
        List<String> result = new ArrayList<String>();
        for (StringRow row : rows) {
            String value = row.getString();
            if (value != null && value.trim().length() > 0) {
                result.add(value.trim());
            }
        }
        return result;
    }

    private void removeSelectedRows() {
        stopEditing();
        int[] selected = table.getSelectedRows();
        for (int i = selected.length - 1; i >= 0; i--) {
            if (selected[i] < rows.size()) {
                rows.remove(selected[i]);
            }
        }
        model.fireTableDataChanged();
    }

    private void stopEditing() {
        if (table != null && table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    private int indexOf(ColumnEnum column) {
        ColumnEnum[] columns = getColumns();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == column) {
                return i;
            }
        }
        return 0;
    }

    private class RowModel extends AbstractTableModel {
        public int getRowCount() {
            return rows.size() + 1;
        }

        public int getColumnCount() {
            return getColumns().length;
        }

        @Override
        public String getColumnName(int column) {
            return getColumns()[column].getDefinition().getName();
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return getColumns()[column].getDefinition().getType();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            ColumnEnum col = getColumns()[column];
            return col.getDefinition().isEditable() || (row == rows.size() && col == getDefaultColumn());
        }

        public Object getValueAt(int row, int column) {
            return row < rows.size() ? rows.get(row).getValueAt(column) : null;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (row == rows.size()) {
                // the blank last row: a non-empty value becomes a new entry
                if (value == null || value.toString().trim().length() == 0) {
                    return;
                }
                rows.add(createEntry(""));
            }
            rows.get(row).setValueAt(column, value);
            fireTableDataChanged();
        }
    }
}
