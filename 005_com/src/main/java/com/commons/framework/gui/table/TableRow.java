package com.commons.framework.gui.table;

import com.jidesoft.validation.ValidationResult;

/**
 * A row of a table panel; its columns are the constants of an enum.
 */
public abstract class TableRow<C extends Enum<C>> {

    protected abstract Class<C> getColumnClass();

    protected abstract Object getValueAt(C column);

    protected abstract void setValueAt(Object newValue, C column);

    /**
     * Whether the new value of the column may be taken; by default every value may.
     */
    protected ValidationResult validate(Object oldValue, Object newValue, C column, TablePanel table) {
        return ValidationResult.OK;
    }

    Object getValue(int columnIndex) {
        return getValueAt(getColumnClass().getEnumConstants()[columnIndex]);
    }

    void setValue(Object value, int columnIndex) {
        setValueAt(value, getColumnClass().getEnumConstants()[columnIndex]);
    }

    ValidationResult validateValue(Object oldValue, Object newValue, int columnIndex, TablePanel table) {
        return validate(oldValue, newValue, getColumnClass().getEnumConstants()[columnIndex], table);
    }
}
