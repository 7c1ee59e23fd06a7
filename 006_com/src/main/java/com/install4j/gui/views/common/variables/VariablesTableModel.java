/*
 * A two-column table model, name and value, whose rows are the project's user variables. Each
 * column has its own focus-aware text editor, and the table's listener is registered on both so
 * editingStopped can tell columns apart by editor identity. validate rejects name edits that
 * contain percent signs, are blank, clash with a built-in or internal name, or duplicate another
 * row, restoring the original text in every case but the duplicate. New rows get a default
 * VariableEntry whose name is made unique by appending a counter.
 */
package com.install4j.gui.views.common.variables;

import com.welneria.framework.gui.AbstractPropertySheetTableModel;
import com.welneria.framework.gui.FocusDefaultCellEditor;
import com.install4j.config.VariableReplacer;
import com.install4j.config2.VariableEntry;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class VariablesTableModel extends AbstractPropertySheetTableModel {
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_VALUE = 1;
    private static final int COLUMN_WIDTH_NAME = 150;
    private static final int COLUMN_WIDTH_VALUE = 300;
    private static final int COLUMN_MIN_WIDTH = 50;

    private FocusDefaultCellEditor nameCellEditor;
    private FocusDefaultCellEditor valueCellEditor;
    private Install4JFrame frame;

    public VariablesTableModel(Install4JFrame frame) {
        super(frame.getConfig().getProjectInfoSection().getVariables().getVariables());
        this.frame = frame;
        // Two separate editor instances let validate and editingStopped tell the columns apart by
        // identity.
        nameCellEditor = new FocusDefaultCellEditor(new JTextField(), this);
        valueCellEditor = new FocusDefaultCellEditor(new JTextField(), this);
    }

    public FocusDefaultCellEditor getNameCellEditor() {
        return nameCellEditor;
    }

    public FocusDefaultCellEditor getValueCellEditor() {
        return valueCellEditor;
    }

    public String getColumnName(int column) {
        switch (column) {
            case COLUMN_NAME:
                return "Variable name";
            case COLUMN_VALUE:
                return "Variable value";
            default:
                // Only columns 0 and 1 exist; any other index throws.
                throw new IllegalArgumentException("column " + column);
        }
    }

    public Class getColumnClass(int column) {
        switch (column) {
            case COLUMN_NAME:
            case COLUMN_VALUE:
                return String.class;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    /**
     * Both columns are editable in every row.
     */
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    protected TableCellEditor getCellEditor(int column) {
        switch (column) {
            case COLUMN_NAME:
                return nameCellEditor;
            case COLUMN_VALUE:
                return valueCellEditor;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    protected int getColumnWidth(int column) {
        switch (column) {
            case COLUMN_NAME:
                return COLUMN_WIDTH_NAME;
            case COLUMN_VALUE:
                return COLUMN_WIDTH_VALUE;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    /**
     * One minimum width serves both columns.
     */
    protected int getColumnMinWidth(int column) {
        return COLUMN_MIN_WIDTH;
    }

    public int getColumnCount() {
        return 2;
    }

    public boolean isInEdit() {
        // An edit also counts as in progress while either text editor is active.
        return super.isInEdit() || nameCellEditor.isInProgress() || valueCellEditor.isInProgress();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows are VariableEntry objects, so the cast assumes nothing else is in the row list.
        VariableEntry entry = (VariableEntry) getRowAt(rowIndex);
        switch (columnIndex) {
            case COLUMN_NAME:
                return entry.getName();
            case COLUMN_VALUE:
                return entry.getValue();
            default:
                throw new IllegalArgumentException("column " + columnIndex);
        }
    }

    public Object createRow() {
        VariableEntry variableEntry = new VariableEntry(frame.getConfig());
        // The default name is made unique before the row is returned.
        makeUnique(variableEntry);
        return variableEntry;
    }

    public int getColumnNameIndex() {
        return COLUMN_NAME;
    }

    public void createTableColumnModel(JTable table, ActionListener actionListener, CellEditorListener cellEditorListener) {
        // Both editors get the listener before the base builds the columns, which is how
        // VariablesTable.editingStopped receives their edits.
        nameCellEditor.addCellEditorListener(cellEditorListener);
        valueCellEditor.addCellEditorListener(cellEditorListener);
        super.createTableColumnModel(table, actionListener, cellEditorListener);
    }

    public boolean validate(FocusDefaultCellEditor editor, String value, Object originalValue) {
        Window parentWindow = editor.getParentWindow();
        // Without a parent window the value is rejected before any message could be shown.
        if (editor.getParentWindow() == null) {
            return false;
        }
        if (editor == nameCellEditor) {
            // Normalised the same way VariablesTable stores it, so checks compare against the
            // stored form; for example " path " is checked as PATH.
            String newName = value.trim().toUpperCase();
            if (newName.indexOf('%') > -1) {
                Install4JGUIHelper.showMessage(parentWindow, "The variable name must not contain % signs.", JOptionPane.WARNING_MESSAGE);
                // After the warning the editor is reset to the original text.
                editor.setValue(originalValue);
                return false;
            }
            if (newName.length() == 0) {
                Install4JGUIHelper.showMessage(parentWindow, "The variable name must not be empty.", JOptionPane.WARNING_MESSAGE);
                editor.setValue(originalValue);
                return false;
            }
            // A user variable cannot reuse a name from either reserved set.
            if (VariableReplacer.BUILTIN_VARIABLES.contains(newName) || VariableReplacer.INTERNAL_VARIABLES.contains(newName)) {
                Install4JGUIHelper.showMessage(parentWindow, "This name is in conflict with a system variable.", JOptionPane.WARNING_MESSAGE);
                editor.setValue(originalValue);
                return false;
            }
            for (Iterator iterator = getRowObjects().iterator(); iterator.hasNext();) {
                VariableEntry variableEntry = (VariableEntry) iterator.next();
                // Skipped when the raw or normalised text equals the original value. Unlike the checks above, a
                // duplicate leaves the typed text in the editor.
                if (!value.equals(originalValue) && !newName.equals(originalValue) && variableEntry.getName().equals(newName)) {
                    Install4JGUIHelper.showMessage(parentWindow, "This variable name already exists.", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * numCopy++ > 0 compares before incrementing: the first pass tries the bare name, the second
     * appends 2, then 3; for example with NAME and NAME2 taken the result is NAME3.
     */
    private void makeUnique(VariableEntry variableEntry) {
        int numCopy = 0;
        String name = variableEntry.getName();
        while (true) {
            String newName = name + (numCopy++ > 0 ? String.valueOf(numCopy) : "");
            // The entry itself is excluded, so a row never counts as a clash with its own name.
            if (!existsName(newName, variableEntry)) {
                variableEntry.setName(newName);
                break;
            }
        }
    }

    /**
     * Identity comparison skips the entry being named; names are compared with equals, so case
     * matters.
     */
    private boolean existsName(String name, VariableEntry entry) {
        for (Iterator iterator = getRowObjects().iterator(); iterator.hasNext();) {
            VariableEntry curr = (VariableEntry) iterator.next();
            if (curr != entry && curr.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
