package com.shared.gui.swing.table;

import com.jidesoft.validation.ValidationResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * A table of rows with buttons to add, remove and (if reorderable) move them. Subclasses call
 * initPanel from their constructor once their fields are set. Edited cells are validated by their row.
 */
@SuppressWarnings("serial")
public abstract class TableEditorPanel<R extends TableRow> extends JPanel implements ActionListener, ListSelectionListener {
    private final String description;
    private final List<R> rows = new ArrayList<R>();
    private final RowTableModel tableModel = new RowTableModel();
    private JTable table;
    private JButton addButton;
    private JButton removeButton;
    private JButton upButton;
    private JButton downButton;

    /**
     * @param description a text shown above the table, or null
     */
    protected TableEditorPanel(String description) {
        super(new MigLayout("insets 0, fill", "[grow, fill][]", "[][grow, fill]"));
        this.description = description;
    }

    public abstract ColumnDescriptor[] getColumns();

    /**
     * The name of the rows, e.g. "variable" or "variables", for buttons and messages.
     */
    protected abstract String getItemName(boolean plural);

    /**
     * Adds a new row, called by the add button.
     */
    protected abstract void addNewVariable();

    protected boolean isReorderable() {
        return true;
    }

    /**
     * Called when the user changed the rows.
     */
    public void markModified() {
    }

    protected void initPanel() {
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        addButton = new JButton("Add");
        removeButton = new JButton("Remove");
        upButton = new JButton("Up");
        downButton = new JButton("Down");
        if (description != null) {
            add(new JLabel(description), "span 2, wrap");
        }
        add(new JScrollPane(table), "grow");
        JPanel buttons = new JPanel(new MigLayout("insets 0, wrap 1", "[fill]", ""));
        buttons.add(addButton);
        buttons.add(removeButton);
        if (isReorderable()) {
            buttons.add(upButton);
            buttons.add(downButton);
        }
        add(buttons, "top");
        addButton.setToolTipText("Add a " + getItemName(false));
        removeButton.setToolTipText("Remove the selected " + getItemName(false));
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        upButton.addActionListener(this);
        downButton.addActionListener(this);
        table.getSelectionModel().addListSelectionListener(this);
        updateButtons();
    }

    public void actionPerformed(ActionEvent e) {
        stopEditing();
        Object source = e.getSource();
        if (source == addButton) {
            addNewVariable();
        } else if (source == removeButton) {
            int index = table.getSelectedRow();
            if (index >= 0) {
                rows.remove(index);
                markModified();
                refresh();
                if (rows.size() > 0) {
                    selectRow(rows.get(Math.min(index, rows.size() - 1)), 0, false, true);
                }
            }
        } else if (source == upButton || source == downButton) {
            int index = table.getSelectedRow();
            int target = source == upButton ? index - 1 : index + 1;
            if (index >= 0 && target >= 0 && target < rows.size()) {
                R row = rows.remove(index);
                rows.add(target, row);
                markModified();
                refresh();
                selectRow(row, 0, false, true);
            }
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        updateButtons();
    }

    private void updateButtons() {
        int index = table.getSelectedRow();
        removeButton.setEnabled(index >= 0);
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index >= 0 && index < rows.size() - 1);
    }

    /**
     * Shows the rows again after they were changed.
     */
    protected void refresh() {
        tableModel.fireTableDataChanged();
        updateButtons();
    }

    public void setRows(List<R> newRows) {
        rows.clear();
        rows.addAll(newRows);
        refresh();
    }

    /**
     * The rows as shown, in order.
     */
    public List<R> getRows() {
        return new ArrayList<R>(rows);
    }

    public void addRow(R row) {
        rows.add(row);
        refresh();
    }

    /**
     * Selects the row; startEditing opens the cell of the column for editing.
     */
    public void selectRow(R row, int column, boolean startEditing, boolean scrollToVisible) {
        int index = rows.indexOf(row);
        if (index < 0) {
            return;
        }
        table.getSelectionModel().setSelectionInterval(index, index);
        if (scrollToVisible) {
            table.scrollRectToVisible(table.getCellRect(index, column, true));
        }
        if (startEditing) {
            table.editCellAt(index, column);
        }
    }

    /**
     * Commits a cell that is still being edited.
     */
    public void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    public JTable getTable() {
        return table;
    }

    private class RowTableModel extends AbstractTableModel {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return getColumns().length;
        }

        public String getColumnName(int column) {
            return getColumns()[column].getColumnName();
        }

        public boolean isCellEditable(int rowIndex, int column) {
            return getColumns()[column].isEditable();
        }

        public Object getValueAt(int rowIndex, int column) {
            return rows.get(rowIndex).getValueAt(getColumns()[column]);
        }

        public void setValueAt(Object aValue, int rowIndex, int column) {
            R row = rows.get(rowIndex);
            ColumnDescriptor descriptor = getColumns()[column];
            Object oldValue = row.getValueAt(descriptor);
            ValidationResult result = row.validate(oldValue, aValue, descriptor, TableEditorPanel.this);
            if (result != null && !result.isValid()) {
                JOptionPane.showMessageDialog(TableEditorPanel.this, result.getMessage(), null, JOptionPane.ERROR_MESSAGE);
                return;
            }
            row.setValueAt(aValue, descriptor);
            fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }
}
