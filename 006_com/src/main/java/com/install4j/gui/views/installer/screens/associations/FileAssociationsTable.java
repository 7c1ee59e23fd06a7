/*
 * A property-sheet table that edits the file association list of its owning FileAssociationDialog.
 * When a cell editor stops, editingStopped finds which editor it was by identity, writes the value
 * into the selected FileAssociation, and calls the dialog's modified() only if the value actually
 * changed. Adding, moving or confirmed deletion of rows always marks the dialog modified. Text
 * fields get a variable chooser button, and the table model is built over the dialog's current
 * list.
 */
package com.install4j.gui.views.installer.screens.associations;

import com.welneria.framework.gui.TablePropertySheet;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.install4j.Install4JGUIHelper;
import com.install4j.export.FileAssociation;
import com.install4j.gui.views.common.variables.VariableChooserButton;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class FileAssociationsTable extends TablePropertySheet implements TextFieldWrapper {
    private FileAssociationDialog fileAssociationsDialog;

    public FileAssociationsTable(FileAssociationDialog fileAssociationsDialog) {
        super(null);
        this.fileAssociationsDialog = fileAssociationsDialog;
        initPropertySheet();
    }

    public FileAssociationDialog getDialog() {
        return fileAssociationsDialog;
    }

    public void init() {
        initTable();
        super.init();
    }

    /**
     * Each text field is placed in a box with a variable chooser button owned by the dialog's
     * frame.
     */
    public JComponent wrapTextField(JTextField textField) {
        return VariableChooserButton.createBox(textField, fileAssociationsDialog.getFrame());
    }

    /**
     * When the selected row has an empty extension or description, it is removed through
     * super.doDelete. That skips the confirmation prompt and does not mark the dialog modified.
     * With no selection, nothing happens.
     */
    protected void checkCancel() {
        JTable table = getTable();
        if (table.getSelectedRow() < 0) {
            return;
        }
        FileAssociationsTableModel tableModel = (FileAssociationsTableModel) getTableModel();
        FileAssociation assoc = (FileAssociation) tableModel.getRowAt(table.getSelectedRow());
        if (assoc != null) {
            if (assoc.getExtension().length() == 0 || assoc.getDescription(false).length() == 0) {
                super.doDelete();
            }
        }
    }

    public void editingStopped(ChangeEvent e) {
        Object source = e.getSource();
        JTable table = getTable();
        FileAssociationsTableModel model = (FileAssociationsTableModel) getTableModel();
        FileAssociation assoc = (FileAssociation) model.getRowAt(table.getSelectedRow());
        if (assoc != null) {
            CellEditor extCellEditor = model.getExtensionCellEditor();
            CellEditor descCellEditor = model.getDescriptionCellEditor();
            CellEditor winIconFileCellEditor = model.getWinIconFileCellEditor();
            CellEditor macIconFileCellEditor = model.getMacIconFileCellEditor();
            CellEditor selCellEditor = model.getSelectedCellEditor();
            CellEditor winCellEditor = model.getWindowsCellEditor();
            CellEditor macosCellEditor = model.getMacosCellEditor();
            // Each editor is compared by identity with the model's editor for its column, and only
            // the matching property is written.
            if (source == extCellEditor) {
                // The extension is trimmed and lowercased before comparing, so " TXT " is stored
                // as "txt" and counts as unchanged if "txt" was already set.
                String extension = ((String) extCellEditor.getCellEditorValue()).trim().toLowerCase();
                if (!assoc.getExtension().equals(extension)) {
                    assoc.setExtension(extension);
                    fileAssociationsDialog.modified();
                }
                // If the row still has no description, editing moves straight to column 1 of the
                // same row so the user fills it in next.
                if (assoc.getDescription(false).trim().length() == 0) {
                    table.editCellAt(table.getSelectedRow(), 1);
                }
            } else if (source == descCellEditor) {
                String description = (String) descCellEditor.getCellEditorValue();
                if (!assoc.getDescription(false).equals(description)) {
                    assoc.setDescription(description);
                    fileAssociationsDialog.modified();
                }
            } else if (source == winIconFileCellEditor) {
                String winIconFile = (String) winIconFileCellEditor.getCellEditorValue();
                if (!assoc.getWinIconFile(false).equals(winIconFile)) {
                    assoc.setWinIconFile(winIconFile);
                    fileAssociationsDialog.modified();
                }
            } else if (source == macIconFileCellEditor) {
                String macIconFile = (String) macIconFileCellEditor.getCellEditorValue();
                if (!assoc.getMacIconFile(false).equals(macIconFile)) {
                    assoc.setMacIconFile(macIconFile);
                    fileAssociationsDialog.modified();
                }
            } else if (source == selCellEditor) {
                boolean sel = ((Boolean) selCellEditor.getCellEditorValue()).booleanValue();
                if (assoc.isSelected() != sel) {
                    assoc.setSelected(sel);
                    fileAssociationsDialog.modified();
                }
            } else if (source == winCellEditor) {
                boolean win = ((Boolean) winCellEditor.getCellEditorValue()).booleanValue();
                if (assoc.isWindows() != win) {
                    assoc.setWindows(win);
                    fileAssociationsDialog.modified();
                }
            } else if (source == macosCellEditor) {
                boolean macos = ((Boolean) macosCellEditor.getCellEditorValue()).booleanValue();
                if (assoc.isMacos() != macos) {
                    assoc.setMacos(macos);
                    fileAssociationsDialog.modified();
                }
            }

            // Called after every stopped edit, even when no value changed.
            model.rowChanged(assoc);

        }
    }

    public void editingCanceled(ChangeEvent e) {
    }

    protected boolean isExpansionEnabled() {
        return true;
    }

    protected String getAddTypeVerbose() {
        return "file association";
    }

    protected void doDelete() {
        // Focus is recorded before the confirmation dialog takes it, so it can be given back to
        // the table afterwards.
        boolean hadFocus = getTable().hasFocus();
        // Index 0 is the "yes" option. Only then is the row removed and the dialog marked
        // modified.
        if (Install4JGUIHelper.showOptionDialog(getParentDialog(), "Really delete file association?",
                new String[]{"yes", "no"}, 3) == 0) {
            super.doDelete();
            fileAssociationsDialog.modified();
        }
        if (hadFocus) {
            getTable().requestFocus();
        }
    }

    protected void doNew() {
        super.doNew();
        fileAssociationsDialog.modified();
    }

    protected void doUp() {
        super.doUp();
        fileAssociationsDialog.modified();
    }

    protected void doDown() {
        super.doDown();
        fileAssociationsDialog.modified();
    }

    protected TablePropertySheet.PropertySheetTableModel createTableModel() {
        // The model wraps the dialog's current list, so it reflects the list most recently passed
        // to setAssociations.
        return new FileAssociationsTableModel(fileAssociationsDialog.getAssociations(), this);
    }
}
