package com.toolkit.base.ui.table;

import com.shared.util.model.naming.NamedItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * A table of named values where some values can be overridden: the rows are the default items
 * (getItems); an item of the same name in the current items (getCurrentItems) overrides the
 * default and is shown with the overridden icon. Editing a default value creates an overriding
 * item; resetting removes all overriding items.
 */
public abstract class OverrideTableModel<T extends NamedItem> extends AbstractTableModel {

    public static final int COLUMN_NAME = 0;
    public static final int COLUMN_VALUE = 1;

    /** The default items. */
    protected abstract List<T> getItems();

    /** The overriding items, changed in place; null when there is nothing to override. */
    protected abstract List<T> getCurrentItems();

    /** A new, empty overriding item. */
    protected abstract T createItem();

    /** Called after an overriding item was added. */
    protected abstract void addItem();

    protected abstract String getNameColumnTitle();

    protected abstract String getValueColumnTitle();

    /** Whether an item of this name may be overridden. */
    protected abstract boolean acceptsName(String name);

    protected abstract Icon getIcon();

    protected abstract Icon getOverriddenIcon();

    private List<T> getDefaults() {
        List<T> items = getItems();
        return items == null ? new ArrayList<T>() : items;
    }

    private T findCurrent(String name) {
        List<T> current = getCurrentItems();
        if (current != null) {
            for (T item : current) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The default item of the row. */
    public T getDefaultItem(int row) {
        return getDefaults().get(row);
    }

    /** Whether the row's value is overridden. */
    public boolean isOverridden(int row) {
        return findCurrent(getDefaultItem(row).getName()) != null;
    }

    /** The icon of the row: the overridden icon for an overridden value. */
    public Icon getRowIcon(int row) {
        return isOverridden(row) ? getOverriddenIcon() : getIcon();
    }

    public int getRowCount() {
        return getDefaults().size();
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == COLUMN_NAME ? getNameColumnTitle() : getValueColumnTitle();
    }

    public Object getValueAt(int row, int column) {
        T item = getDefaultItem(row);
        if (column == COLUMN_NAME) {
            return item.getName();
        }
        T current = findCurrent(item.getName());
        return current != null ? current.getValue() : item.getValue();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == COLUMN_VALUE && getCurrentItems() != null && acceptsName(getDefaultItem(row).getName());
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (!isCellEditable(row, column)) {
            return;
        }
        String text = value == null ? "" : value.toString();
        T item = getDefaultItem(row);
        T current = findCurrent(item.getName());
        if (current == null) {
            if (text.equals(item.getValue())) {
                return;
            }
            current = createItem();
            current.setName(item.getName());
            current.setValue(text);
            getCurrentItems().add(current);
            addItem();
        } else {
            current.setValue(text);
            addItem();
        }
        fireTableRowsUpdated(row, row);
    }

    /** Removes the override of the row; its default value applies again. */
    public void resetRow(int row) {
        T current = findCurrent(getDefaultItem(row).getName());
        if (current != null) {
            getCurrentItems().remove(current);
            addItem();
            fireTableRowsUpdated(row, row);
        }
    }

    /** Removes all overrides. */
    public void resetAll() {
        List<T> current = getCurrentItems();
        if (current != null && !current.isEmpty()) {
            current.clear();
            addItem();
            fireTableDataChanged();
        }
    }
}
