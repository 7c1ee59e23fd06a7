/*
 * Two-column table model for editing the project's variables by name and value, backed by the
 * variable list of the project's application info scope. Both columns use validating editors given
 * this model as validator, so edits pass through validateEdit. setValueAt applies a change to the
 * item and notifies the change listener only when the value actually differs. New variables get a
 * name made unique against the existing items.
 */
package com.install4j.gui.views.variables;

import com.install4j.Dialogs;
import com.install4j.beans.VariableItem;
import com.install4j.config.VariableReplacer;
import com.install4j.gui.MainWindow;
import com.ui.widgets.EditableTableModel;
import com.ui.swing.widgets.ValidatingCellEditor;
import com.ui.swing.widgets.editors.TextEditorComponent;

import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class VariableTableModel extends EditableTableModel<VariableItem> {

    /**
     * Column indices used by every switch below; any other index throws IllegalArgumentException.
     */
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_VALUE = 1;

    private static final int NAME_COLUMN_WIDTH = 150;
    private static final int VALUE_COLUMN_WIDTH = 300;
    private static final int ROW_HEIGHT = 50;

    private ValidatingCellEditor nameEditor;
    private ValidatingCellEditor valueEditor;

    private MainWindow frame;
    private VariableListPanel.VariableChangeListener changeListener;

    public VariableTableModel(MainWindow frame, VariableListPanel.VariableChangeListener changeListener) {
        super(frame.getProject().getApplicationInfo().getScope().getVariables());
        this.frame = frame;
        this.changeListener = changeListener;

        // Separate editors per column let validateEdit tell name edits from value edits by
        // identity.
        nameEditor = new ValidatingCellEditor(new TextEditorComponent(), this);
        valueEditor = new ValidatingCellEditor(new TextEditorComponent(), this);
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case COLUMN_NAME:
                return "Variable name";
            case COLUMN_VALUE:
                return "Variable value";
            default:
                throw new IllegalArgumentException("column " + col);
        }
    }

    @Override
    public Class getColumnClass(int col) {
        switch (col) {
            case COLUMN_NAME:
                return String.class;
            case COLUMN_VALUE:
                return String.class;
            default:
                throw new IllegalArgumentException("column " + col);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    protected TableCellEditor getCellEditor(int col) {
        switch (col) {
            case COLUMN_NAME:
                return nameEditor;
            case COLUMN_VALUE:
                return valueEditor;
            default:
                throw new IllegalArgumentException("column " + col);
        }
    }

    @Override
    protected int getColumnWidth(int col) {
        switch (col) {
            case COLUMN_NAME:
                return NAME_COLUMN_WIDTH;
            case COLUMN_VALUE:
                return VALUE_COLUMN_WIDTH;
            default:
                throw new IllegalArgumentException("column " + col);
        }
    }

    @Override
    protected int getRowHeight(int row) {
        return ROW_HEIGHT;
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public boolean isModified() {
        // Also counts as modified while either editor reports an edit, so pending cell edits are
        // included.
        return super.isModified() || nameEditor.isEdited() || valueEditor.isEdited();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        VariableItem variableItem = getItem(rowIndex);
        switch (columnIndex) {
            case COLUMN_NAME:
                return variableItem.getName();
            case COLUMN_VALUE:
                return variableItem.getValue();
            default:
                throw new IllegalArgumentException("column " + columnIndex);
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        VariableItem variableItem = getItem(rowIndex);
        String stringValue = (String) aValue;
        if (columnIndex == COLUMN_NAME) {
            // Names are stored trimmed, matching the trimmed name that validateEdit checks; values
            // are stored as typed.
            String trim = stringValue.trim();
            if (!variableItem.getName().equals(trim)) {
                variableItem.setName(trim);
                changeListener.onChanged();
            }
        } else if (columnIndex == COLUMN_VALUE) {
            if (!variableItem.getValue().equals(stringValue)) {
                variableItem.setValue(stringValue);
                changeListener.onChanged();
            }
        }
        // The item is passed to updateItem even when nothing changed.
        updateItem(variableItem);
    }

    public VariableItem createVariable() {
        VariableItem newItem = new VariableItem(frame.getProject());
        assignUniqueName(newItem);
        return newItem;
    }

    public int getInsertIndex() {
        // Always 0, the first row.
        return 0;
    }

    @Override
    public void attachEditorListeners(JTable table, ActionListener actionListener, CellEditorListener cellEditorListener) {
        nameEditor.addCellEditorListener(cellEditorListener);
        valueEditor.addCellEditorListener(cellEditorListener);
        super.attachEditorListeners(table, actionListener, cellEditorListener);
    }

    public boolean validateEdit(ValidatingCellEditor editor, String newValue, Object oldValue) {
        Window window = editor.getWindow();
        // Without a window no warning can be shown, so the edit is rejected.
        if (editor.getWindow() == null) {
            return false;
        }
        if (editor == nameEditor) {
            String name = newValue.trim();
            // The dollar sign and braces are rejected. For this check and the next two, the editor
            // is reset to the old value.
            if (name.indexOf('$') > -1 || name.indexOf('{') > -1 || name.indexOf('}') > -1) {
                Dialogs.showMessage(window, "The variable name must not contain the following characters: $ { }", JOptionPane.WARNING_MESSAGE);
                editor.setValue(oldValue);
                return false;
            }
            if (name.length() == 0) {
                Dialogs.showMessage(window, "The variable name must not be empty.", JOptionPane.WARNING_MESSAGE);
                editor.setValue(oldValue);
                return false;
            }
            if (VariableReplacer.systemVariableNames.contains(name) || VariableReplacer.launcherVariableNames.contains(name)) {
                Dialogs.showMessage(window, "This name is in conflict with a system variable.", JOptionPane.WARNING_MESSAGE);
                editor.setValue(oldValue);
                return false;
            }
            for (VariableItem item : getItems()) {
                // The duplicate check runs only when the trimmed name changed, so re-committing the same
                // name is allowed.
                if (!name.equals(oldValue) && item.getName().equals(name)) {
                    // Unlike the checks above, a duplicate name leaves the typed value in the
                    // editor.
                    Dialogs.showMessage(window, "This variable name already exists.", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        // Value edits are never rejected.
        return true;
    }

    private void assignUniqueName(VariableItem item) {
        // Candidates run base, base2, base3 and so on. On the first pass, i++ > 0 compares 0 and
        // adds no suffix. On later passes the post-increment makes the suffix one higher than the
        // number just compared, so base1 is never tried.
        int i = 0;
        String originalName = item.getName();
        String candidate;
        do {
            candidate = originalName + (i++ > 0 ? String.valueOf(i) : "");
        } while (isNameTaken(candidate, item));
        item.setName(candidate);
    }

    /**
     * The item itself is skipped, so its own current name does not count as taken.
     */
    private boolean isNameTaken(String name, VariableItem currentItem) {
        for (VariableItem item : getItems()) {
            if (item != currentItem && item.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

}
