package com.welneria.framework.gui.table.model;

/**
 * One row of a table whose columns are the constants of an enum.
 */
public abstract class EnumRow<E extends Enum<E> & ColumnEnum> {

    protected abstract Object getValue(E column);

    protected abstract Class<E> getEnumClass();

    /**
     * Called for an edited cell; rows with no editable column ignore it.
     */
    protected void setValue(E column, Object value) {
    }

    public Object getValueAt(int columnIndex) {
        return getValue(getEnumClass().getEnumConstants()[columnIndex]);
    }

    public void setValueAt(int columnIndex, Object value) {
        setValue(getEnumClass().getEnumConstants()[columnIndex], value);
    }
}
