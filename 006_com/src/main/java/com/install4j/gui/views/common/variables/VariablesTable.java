/*
 * A property-sheet table over the project's user variables that writes each cell edit into the
 * selected VariableEntry and tells a listener when anything changed. Cell edits arrive in
 * editingStopped, which tells the column apart by the editor that fired; names are trimmed and
 * upper-cased before being stored. Add, delete and move actions defer to the base sheet and then
 * report a change. VariablesEditDialog uses these reports to decide whether to flag the project as
 * modified.
 */
package com.install4j.gui.views.common.variables;

import com.welneria.framework.gui.TablePropertySheet;
import com.install4j.config2.VariableEntry;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

public class VariablesTable extends TablePropertySheet {
    private Install4JFrame frame;
    private ModificationListener modificationListener;

    public VariablesTable(Install4JFrame frame, ModificationListener modificationListener) {
        super(null);
        this.frame = frame;
        this.modificationListener = modificationListener;
        initPropertySheet();
    }

    public void init() {
        initTable();
    }

    public void sync() {
        getTableModel().notifyTable();
    }

    public void editingStopped(ChangeEvent e) {
        Object source = e.getSource();
        JTable table = getTable();
        VariablesTableModel tableModel = (VariablesTableModel) getTableModel();
        // The edited row is taken from the current table selection.
        VariableEntry selectedEntry = (VariableEntry) tableModel.getRowAt(table.getSelectedRow());

        if (selectedEntry != null) {
            CellEditor nameEditor = tableModel.getNameCellEditor();
            CellEditor dirEditor = tableModel.getValueCellEditor();
            if (source == nameEditor) {
                // For example " home " is stored as HOME, and the listener fires only if that
                // differs from the current name.
                String newVal = ((String) nameEditor.getCellEditorValue()).trim().toUpperCase();
                if (!selectedEntry.getName().equals(newVal)) {
                    selectedEntry.setName(newVal);
                    modificationListener.modfied();
                }
            }
            else if (source == dirEditor) {
                String newVal = (String) dirEditor.getCellEditorValue();
                // An unchanged value leaves the modified flag alone.
                if (!selectedEntry.getValue().equals(newVal)) {
                    selectedEntry.setValue(newVal);
                    modificationListener.modfied();
                }
            }
            // Refreshes the row even when nothing changed, so a trimmed and upper-cased name is
            // redisplayed in its stored form.
            tableModel.rowChanged(selectedEntry);
        }
    }

    protected String getAddTypeVerbose() {
        return "variable";
    }

    protected void doDelete() {
        boolean focusOnTable = getTable().hasFocus();
        // Index 0 is the yes option; any other return keeps the row.
        int ret = Install4JGUIHelper.showOptionDialog(getParentDialog(), "Really delete variable?", new String[]{"yes", "no"}, 3);
        if (ret == 0) {
            super.doDelete();
            modificationListener.modfied();
        }
        // Focus goes back to the table only if it had focus before the confirmation.
        if (focusOnTable) {
            getTable().requestFocus();
        }
    }

    protected void doNew() {
        // Adding, moving up and moving down each report a change without checking whether the base
        // action did anything.
        super.doNew();
        modificationListener.modfied();
    }

    protected void doUp() {
        super.doUp();
        modificationListener.modfied();
    }

    protected void doDown() {
        super.doDown();
        modificationListener.modfied();
    }

    protected PropertySheetTableModel createTableModel() {
        return new VariablesTableModel(frame);
    }

    /**
     * Implemented by VariablesEditDialog to track whether the variables changed.
     */
    public static interface ModificationListener {
        void modfied();
    }
}
