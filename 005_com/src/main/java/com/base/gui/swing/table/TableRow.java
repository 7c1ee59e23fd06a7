package com.base.gui.swing.table;

import com.jidesoft.validation.ValidationResult;

/**
 * A row of a TablePanel: reads and writes the cells of its columns (constants of the enum C)
 * and checks a new value before it is written.
 */
public abstract class TableRow<C extends Enum<C> & ColumnType> {

    /**
     * Checks the new value of a cell; an invalid result keeps the old value.
     */
    protected abstract ValidationResult validate(Object oldValue, Object newValue, C column, TablePanel tablePanel);

    protected abstract Object getValueAt(C column);

    protected abstract void setValueAt(Object value, C column);

    protected abstract Class<C> getColumnClass();

    Object getValue(int columnIndex) {
        return getValueAt(getColumnClass().getEnumConstants()[columnIndex]);
    }

    /**
     * Validates and writes the value; returns the result of the validation.
     */
    ValidationResult setValue(Object value, int columnIndex, TablePanel tablePanel) {
        C column = getColumnClass().getEnumConstants()[columnIndex];
        Object oldValue = getValueAt(column);
        ValidationResult result = validate(oldValue, value, column, tablePanel);
        if (result == null || result.isValid()) {
            setValueAt(value, column);
        }
        return result;
    }
}
