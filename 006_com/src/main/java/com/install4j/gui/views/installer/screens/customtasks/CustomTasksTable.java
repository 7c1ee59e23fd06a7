/*
 * Property-sheet table that shows and edits the custom tasks held by a CustomTasksDialog. Its
 * model is built over the dialog's task list. editingStopped copies each finished cell edit back
 * into the selected CustomTask and reports real changes to the dialog. Add, delete and move
 * actions likewise mark the dialog modified, and checkCancel drops a row whose id or description
 * is still empty.
 */
package com.install4j.gui.views.installer.screens.customtasks;

import com.welneria.framework.gui.TablePropertySheet;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.install4j.export.CustomTask;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.common.variables.VariableChooserButton;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class CustomTasksTable extends TablePropertySheet implements TextFieldWrapper {
    private CustomTasksDialog customTasksDialog;

    /**
     * The base gets null, and the sheet is initialised only after the dialog field is set, so any
     * callback into this class during setup, such as createTableModel, finds the dialog.
     */
    public CustomTasksTable(CustomTasksDialog customTasksDialog) {
        super(null);
        this.customTasksDialog = customTasksDialog;

        initPropertySheet();
    }

    public CustomTasksDialog getDialog() {
        return customTasksDialog;
    }

    public void init() {
        initTable();
        super.init();
    }

    /**
     * Text field editors are wrapped together with a variable chooser button that works on the
     * dialog's frame.
     */
    public JComponent wrapTextField(JTextField editor) {
        return VariableChooserButton.createBox(editor, customTasksDialog.getFrame());
    }

    /**
     * A selected row whose id or description is empty is removed through the base delete, so no
     * confirmation is asked and the dialog is not marked modified; for example, a new row
     * cancelled before an id is typed disappears.
     */
    protected void checkCancel() {
        JTable table = getTable();
        if (table.getSelectedRow() < 0) return;

        CustomTask task = (CustomTask)((CustomTasksTableModel)getTableModel()).getRowAt(table.getSelectedRow());
        if (task == null) {
            return;
        }

        if (task.getId().length() == 0 || task.getDescription(false).length() == 0) {
            super.doDelete();
        }
    }

    protected boolean isExpansionEnabled() {
        return true;
    }

    /**
     * Works out which column was edited by comparing the event source with the model's editors,
     * and marks the dialog modified only when the value really differs.
     */
    public void editingStopped(ChangeEvent e) {
        Object editor = e.getSource();

        JTable table = getTable();
        CustomTasksTableModel model = (CustomTasksTableModel) getTableModel();
        CustomTask task = (CustomTask)model.getRowAt(table.getSelectedRow());

        if (task == null) {
            return;
        }

        CellEditor idEditor = model.getIdCellEditor();
        CellEditor descriptionEditor = model.getDescriptionCellEditor();
        CellEditor selectedEditor = model.getSelectedCellEditor();
        CellEditor spacerEditor = model.getSpacerCellEditor();

        if (editor == idEditor) {
            // Ids are trimmed and upper-cased, so " ab " is stored as "AB"; if the row still has
            // no description, editing moves straight on to column 1.
            String id = ((String)idEditor.getCellEditorValue()).trim().toUpperCase();
            if (!task.getId().equals(id)) {
                task.setId(id);
                customTasksDialog.modified();
            }
            if (task.getDescription(false).trim().length() == 0) {
                table.editCellAt(table.getSelectedRow(), 1);
            }
        } else if (editor == descriptionEditor) {
            String description = (String)descriptionEditor.getCellEditorValue();
            if (!task.getDescription(false).equals(description)) {
                task.setDescription(description);
                customTasksDialog.modified();
            }
        } else if (editor == selectedEditor) {
            boolean selected = ((Boolean)selectedEditor.getCellEditorValue()).booleanValue();
            if (task.isSelected() != selected) {
                task.setSelected(selected);
                customTasksDialog.modified();
            }
        } else if (editor == spacerEditor) {
            boolean spacer = ((Boolean)spacerEditor.getCellEditorValue()).booleanValue();
            if (task.isSpacer() != spacer) {
                task.setSpacer(spacer);
                customTasksDialog.modified();
            }
        }

        // The model is told about the row even when nothing changed.
        model.rowChanged(task);
    }

    protected String getAddTypeVerbose() {
        return "custom task";
    }

    protected void doDelete() {
        // Focus is noted before the confirmation dialog takes it, so it can be given back to the
        // table afterwards; answer 0 is "yes".
        boolean hasFocus = getTable().hasFocus();

        if (Install4JGUIHelper.showOptionDialog(getParentDialog(), "Really delete custom task?", new String[]{"yes", "no"},
                3) == 0) {

            super.doDelete();
            customTasksDialog.modified();
        }
        if (hasFocus) {
            getTable().requestFocus();
        }
    }

    protected void doNew() {
        super.doNew();
        customTasksDialog.modified();
    }

    protected void doUp() {
        super.doUp();
        customTasksDialog.modified();
    }

    protected void doDown() {
        super.doDown();
        customTasksDialog.modified();
    }

    /**
     * The model works on the list returned by the dialog's getTasks().
     */
    protected PropertySheetTableModel createTableModel() {
        return new CustomTasksTableModel(customTasksDialog.getTasks(), this);
    }
}
