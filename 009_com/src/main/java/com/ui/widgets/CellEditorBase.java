package com.ui.widgets;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Text cell editor of an EditableTableModel column. An edit is committed only when the model's
 * validateEdit accepts the new text.
 */
public abstract class CellEditorBase extends AbstractCellEditor implements TableCellEditor {

    protected final JTextField textField;
    private final EditableTableModel model;
    private final JTable table;
    private final Component parent;
    private Object oldValue;
    private boolean changed;

    protected CellEditorBase(JTextField textField, EditableTableModel model, JTable table, Component parent) {
        this.textField = textField;
        this.model = model;
        this.table = table;
        this.parent = parent;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        oldValue = value;
        textField.setText(value == null ? "" : value.toString());
        return getEditorComponent();
    }

    /** The component shown in the cell; the text field unless a subclass wraps it. */
    protected Component getEditorComponent() {
        return textField;
    }

    public Object getCellEditorValue() {
        return textField.getText();
    }

    public boolean stopCellEditing() {
        String text = textField.getText();
        if (model != null && !validate(model, text, oldValue)) {
            return false;
        }
        changed |= oldValue == null ? text.length() > 0 : !text.equals(oldValue.toString());
        return super.stopCellEditing();
    }

    /** Asks the model whether the text may be committed. */
    protected boolean validate(EditableTableModel model, String text, Object oldValue) {
        return model.validateEdit(this, text, oldValue);
    }

    /** Puts the value back into the field after a rejected edit. */
    public void restoreValue(Object value) {
        textField.setText(value == null ? "" : value.toString());
    }

    /** Puts a value into the field while the cell is edited. */
    public void setValue(Object value) {
        textField.setText(value == null ? "" : value.toString());
    }

    /** True once an edit changed a value. */
    public boolean hasChanged() {
        return changed;
    }

    public JTable getTable() {
        return table;
    }

    /** The window for messages about the edit; null when the table is not shown. */
    public Window getWindow() {
        Component c = parent != null ? parent : table != null ? table : textField;
        return c == null ? null : (c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c));
    }
    /** Checks a new name typed into a tree or table cell before it is committed. */
    public interface Validator {
        boolean validateName(CellEditorBase editor, String value, Object oldValue);
    }

    /** Told of a committed edit; returns false to keep the editor open. */
    public interface EditorListener {
        boolean acceptsValue(CellEditorBase editor, String newValue, Object oldValue);
    }
}
