package com.welneria.framework.gui.table.model;

/**
 * A row of a StringListTable: one string, shown and edited in the table's default column.
 */
public abstract class StringRow<E extends Enum<E> & ColumnEnum> extends EnumRow<E> {
    private String value;
    private final StringListTable table;

    protected StringRow(String value, StringListTable table) {
        this.value = value;
        this.table = table;
    }

    public String getString() {
        return value;
    }

    @Override
    protected Object getValue(E column) {
        return column == table.getDefaultColumn() ? value : null;
    }

    @Override
    protected void setValue(E column, Object value) {
        if (column == table.getDefaultColumn()) {
            this.value = value == null ? "" : value.toString();
        }
    }
}
