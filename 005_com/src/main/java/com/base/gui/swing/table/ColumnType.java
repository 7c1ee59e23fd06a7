package com.base.gui.swing.table;

/**
 * A column of a TablePanel, usually an enum constant: its definition gives the header, width,
 * value type and editor.
 */
public interface ColumnType {

    ColumnDefinition getDefinition();
}
