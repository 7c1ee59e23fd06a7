package com.shared.gui.swing.table;

import com.jidesoft.validation.ValidationResult;

/**
 * A row of a TableEditorPanel. The cells are addressed by the panel's column descriptors, which are constants of C.
 */
public abstract class TableRow<C extends ColumnDescriptor> {

    protected abstract Object getValueAt(C column);

    protected abstract void setValueAt(Object aValue, C column);

    /**
     * Checks a value entered in a cell before it is set; a result that is not valid keeps the old value.
     */
    protected ValidationResult validate(Object oldValue, Object aValue, C column, TableEditorPanel table) {
        return ValidationResult.OK;
    }

    protected abstract Class<C> getColumnClass();
}
