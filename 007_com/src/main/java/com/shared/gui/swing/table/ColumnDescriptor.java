package com.shared.gui.swing.table;

/**
 * A column of a TableEditorPanel: its header and whether its cells can be edited.
 */
public interface ColumnDescriptor {
    String getColumnName();

    boolean isEditable();
}
