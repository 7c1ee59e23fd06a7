package com.ui.swing.widgets;

import com.ui.swing.widgets.editors.TextEditorComponent;
import com.ui.widgets.CellEditorBase;
import com.ui.widgets.EditableTableModel;

/**
 * Text cell editor whose edits the table model validates (validateEdit) before they are
 * committed.
 */
public class ValidatingCellEditor extends CellEditorBase {

    public ValidatingCellEditor(TextEditorComponent editorComponent, EditableTableModel model) {
        super(editorComponent, model, null, null);
    }

    protected boolean validate(EditableTableModel model, String text, Object oldValue) {
        return model.validateEdit(this, text, oldValue);
    }

    /** Puts a value into the editor, e.g. the old one after a rejected edit. */
    public void setValue(Object value) {
        restoreValue(value);
    }

    /** True once an edit changed a value. */
    public boolean isEdited() {
        return hasChanged();
    }
}
