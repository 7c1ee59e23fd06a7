package com.ui.widgets;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Table model over a list of entries for EditableTablePanel. The list passed in is edited in
 * place. Subclasses give the columns, their editors and widths, and validate edits.
 */
public abstract class EditableTableModel<T> extends AbstractTableModel implements EditableTablePanel.EntryTableModel<T> {

    private final List<T> entries;
    private boolean modified;
    private boolean loading;

    protected EditableTableModel(List<T> entries) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
    }

    public int getRowCount() {
        return entries.size();
    }

    public T getEntry(int row) {
        return row < 0 || row >= entries.size() ? null : entries.get(row);
    }

    public T getItem(int row) {
        return getEntry(row);
    }

    public List<T> getEntries() {
        return entries;
    }

    public List<T> getItems() {
        return entries;
    }

    public List<T> getAllEntries() {
        return entries;
    }

    public int indexOf(T entry) {
        return entries.indexOf(entry);
    }

    /**
     * A new entry, inserted at the insert index; null when the subclass creates none.
     */
    public T createEntry() {
        T entry = newEntry();
        if (entry != null) {
            insertEntry(entry);
        }
        return entry;
    }

    /** The entry added by createEntry; null adds nothing. */
    protected T newEntry() {
        return null;
    }

    /** Where insertEntry puts a new entry; -1 appends. */
    public int getInsertIndex() {
        return -1;
    }

    public void insertEntry(T entry) {
        int index = getInsertIndex();
        if (index < 0 || index > entries.size()) {
            index = entries.size();
        }
        entries.add(index, entry);
        modified = true;
        fireTableRowsInserted(index, index);
    }

    public void removeEntry(T entry) {
        int index = entries.indexOf(entry);
        if (index >= 0) {
            entries.remove(index);
            modified = true;
            fireTableRowsDeleted(index, index);
        }
    }

    public void updateEntry(T entry) {
        int index = entries.indexOf(entry);
        if (index >= 0) {
            modified = true;
            fireTableRowsUpdated(index, index);
        }
    }

    public void updateItem(T entry) {
        updateEntry(entry);
    }

    public void moveUp(int row) {
        if (row > 0 && row < entries.size()) {
            entries.add(row - 1, entries.remove(row));
            modified = true;
            fireTableRowsUpdated(row - 1, row);
        }
    }

    public void moveDown(int row) {
        if (row >= 0 && row < entries.size() - 1) {
            entries.add(row + 1, entries.remove(row));
            modified = true;
            fireTableRowsUpdated(row, row + 1);
        }
    }

    public void clear() {
        if (!entries.isEmpty()) {
            entries.clear();
            modified = true;
            fireTableDataChanged();
        }
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isLoading() {
        return loading;
    }

    public void refresh() {
        loading = true;
        try {
            fireTableDataChanged();
        } finally {
            loading = false;
        }
    }

    /** The first column that is edited when a new entry is added. */
    public int getEditableColumn() {
        for (int i = 0; i < getColumnCount(); i++) {
            if (getRowCount() == 0 || isCellEditable(0, i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Installs the column editors and widths on the table and lets the editors report to the
     * listeners.
     */
    public void attach(JTable table, ActionListener actionListener, CellEditorListener cellEditorListener) {
        for (int i = 0; i < getColumnCount() && i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            TableCellEditor editor = getCellEditor(i);
            if (editor == null) {
                editor = getColumnEditor(i);
            }
            if (editor != null) {
                column.setCellEditor(editor);
            }
            int width = getPreferredColumnWidth(i);
            if (width > 0) {
                column.setPreferredWidth(width);
            }
            int minWidth = getMinColumnWidth(i);
            if (minWidth > 0) {
                column.setMinWidth(minWidth);
            }
        }
        attachEditorListeners(table, actionListener, cellEditorListener);
    }

    public void attachEditorListeners(JTable table, ActionListener actionListener, CellEditorListener cellEditorListener) {
        attachEditors(table, actionListener, cellEditorListener);
    }

    public void attachEditors(JTable table, ActionListener actionListener, CellEditorListener cellEditorListener) {
        addEditingListeners(table, actionListener, cellEditorListener);
    }

    public void addEditingListeners(JTable table, ActionListener actionListener, CellEditorListener cellEditorListener) {
    }

    protected TableCellEditor getCellEditor(int column) {
        return null;
    }

    protected TableCellEditor getColumnEditor(int column) {
        return null;
    }

    protected int getPreferredColumnWidth(int column) {
        return getColumnWidth(column);
    }

    protected int getColumnWidth(int column) {
        return -1;
    }

    protected int getMinColumnWidth(int column) {
        return -1;
    }

    /** Height a row needs; -1 for no preference. */
    protected int getRowHeight(int row) {
        return -1;
    }

    /** Called by the column editors before an edit is committed; false keeps the edit open. */
    public boolean validateEdit(CellEditorBase editor, String value, Object oldValue) {
        return true;
    }

    public boolean validateEdit(com.ui.swing.widgets.ValidatingCellEditor editor, String value, Object oldValue) {
        return true;
    }
}
