package com.install4j.gui.views.general.variables;

import com.shared.gui.swing.table.ColumnDescriptor;

/**
 * The columns of the compiler variable table.
 */
public enum VariableColumn implements ColumnDescriptor {
    VARIABLE_NAME("Variable Name"),
    VARIABLE_VALUE("Value");

    private final String columnName;

    VariableColumn(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isEditable() {
        return true;
    }
}
