package com.ui.swing.widgets;

/**
 * Editor that asks a validator before it commits a new value.
 */
public interface ValidatedEditor {

    interface Validator {
        /** False keeps the editor open; the validator may set the editor's value back. */
        boolean validateRename(ValidatedEditor callback, String oldName, Object newName);
    }

    /** Shows the value in the editor again. */
    void setValue(Object value);
}
