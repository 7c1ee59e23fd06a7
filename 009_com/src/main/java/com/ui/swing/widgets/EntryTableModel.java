package com.ui.swing.widgets;

import java.util.List;

import com.ui.widgets.EditableTableModel;

/**
 * Table model over a list of entries for EditableTablePanel; see EditableTableModel.
 */
public abstract class EntryTableModel<T> extends EditableTableModel<T> {

    protected EntryTableModel(List<T> entries) {
        super(entries);
    }

    /** Tells whether a value may be stored; true unless a subclass checks it. */
    public boolean isValid(ValidationContext context, String propertyName, Object value) {
        return true;
    }
}
