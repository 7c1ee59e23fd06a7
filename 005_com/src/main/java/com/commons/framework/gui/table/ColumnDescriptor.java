package com.commons.framework.gui.table;

/**
 * A column of a table panel (usually an enum constant).
 */
public interface ColumnDescriptor {

    ColumnSpec getColumn();
}
