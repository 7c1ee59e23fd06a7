/*
 * Defines the two editable string columns of the compiler variable table, name and value, with
 * their headings and preferred widths. The row class switches on these constants to read and write
 * its cells.
 */
package com.install4j.gui.views.variables;

import com.commons.framework.gui.table.ColumnDescriptor;
import com.commons.framework.gui.table.ColumnSpec;

public enum CompilerVariableColumn implements ColumnDescriptor {
    VARIABLE_NAME(new ColumnSpec().
            name("Variable name").
            width(150).type(String.class).
            editable(true)),

    VARIABLE_VALUE(new ColumnSpec().
            name("Variable value").
            width(300).type(String.class).
            editable(true));

    private ColumnSpec column;

    CompilerVariableColumn(ColumnSpec column) {
        this.column = column;
    }

    public ColumnSpec getColumn() {
        return column;
    }
}
