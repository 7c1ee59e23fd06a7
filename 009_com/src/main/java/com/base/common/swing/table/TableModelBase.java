package com.base.common.swing.table;

import com.support.shared.model.variables.ValueEntry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * A table of entries with their values, where each value may be overridden. A row shows an
 * entry's name, with an icon that tells whether it is overridden, and the value that applies.
 * Editing a value overrides the entry; setting it back to the entry's own value removes the
 * override.
 */
public abstract class TableModelBase<T extends ValueEntry> extends AbstractTableModel {
    public static final int COLUMN_NAME = 0;
    public static final int COLUMN_VALUE = 1;

    /**
     * The entries, in the order of the rows.
     */
    protected abstract List<T> getVariables();

    /**
     * The overrides, or null when nothing can be overridden.
     */
    protected abstract List<T> getOverrides();

    protected abstract T createRow();

    /**
     * Called after an override was added, changed or removed.
     */
    protected abstract void notifyChanged();

    protected abstract String getNameColumnTitle();

    protected abstract String getValueColumnTitle();

    /**
     * Whether an entry with the name is shown.
     */
    protected abstract boolean isValidName(String name);

    protected abstract Icon getDefaultIcon();

    protected abstract Icon getOverriddenIcon();

    private List<T> getRows() {
        List<T> rows = new ArrayList<T>();
        List<T> variables = getVariables();
        if (variables != null) {
            for (T variable : variables) {
                if (isValidName(variable.getName())) {
                    rows.add(variable);
                }
            }
        }
        return rows;
    }

    private T findOverride(String name) {
        List<T> overrides = getOverrides();
        if (overrides != null) {
            for (T override : overrides) {
                if (override.getName().equals(name)) {
                    return override;
                }
            }
        }
        return null;
    }

    public int getRowCount() {
        return getRows().size();
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == COLUMN_NAME ? getNameColumnTitle() : getValueColumnTitle();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == COLUMN_NAME ? JLabel.class : String.class;
    }

    /**
     * The name column gives a label with the name and the icon.
     */
    public Object getValueAt(int row, int column) {
        T variable = getRows().get(row);
        T override = findOverride(variable.getName());
        if (column == COLUMN_NAME) {
            return new JLabel(variable.getName(), override == null ? getDefaultIcon() : getOverriddenIcon(), JLabel.LEFT);
        }
        return override == null ? variable.getValue() : override.getValue();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == COLUMN_VALUE && getOverrides() != null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        T variable = getRows().get(row);
        T override = findOverride(variable.getName());
        String newValue = value == null ? "" : value.toString();
        if (newValue.equals(variable.getValue())) {
            if (override == null) {
                return;
            }
            getOverrides().remove(override);
        } else if (override == null) {
            override = createRow();
            override.setName(variable.getName());
            override.setValue(newValue);
            getOverrides().add(override);
        } else if (!newValue.equals(override.getValue())) {
            override.setValue(newValue);
        } else {
            return;
        }
        notifyChanged();
        fireTableRowsUpdated(row, row);
    }

    /**
     * Removes all overrides.
     */
    public void resetOverrides() {
        List<T> overrides = getOverrides();
        if (overrides != null && overrides.size() > 0) {
            overrides.clear();
            notifyChanged();
        }
        fireTableDataChanged();
    }
}
