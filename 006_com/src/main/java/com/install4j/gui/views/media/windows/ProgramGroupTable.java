/*
 * Editable table of Windows program group entries for a media set, backed by
 * ProgramGroupTableModel over the media set's StartMenuEntry list. editingStopped receives the
 * stop event of one of the model's three editors. It writes the new name, target or icon into the
 * selected entry and refreshes its row. Every change, including new, delete and move, marks the
 * media wizard as modified. checkCancel drops the selected row without asking when its name or
 * target is empty, while the overridden delete asks for confirmation first.
 */
package com.install4j.gui.views.media.windows;

import com.welneria.framework.gui.TablePropertySheet;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.install4j.Install4JGUIHelper;
import com.install4j.mediaset.StartMenuEntry;
import com.install4j.mediaset.WindowsMediaSet;
import com.install4j.gui.views.common.variables.VariableChooserButton;

import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class ProgramGroupTable extends TablePropertySheet implements TextFieldWrapper {
    private Win32ProgramGroupEntriesScreen screen;

    public ProgramGroupTable(Win32ProgramGroupEntriesScreen screen) {
        super(null);
        this.screen = screen;
        initPropertySheet();
    }

    public Win32ProgramGroupEntriesScreen getScreen() {
        return this.screen;
    }

    public void init() {
        initTable();
        super.init();
    }

    public JComponent wrapTextField(JTextField editor) {
        return VariableChooserButton.createBox(editor, this.screen.getMediaWizard().getSection().getFrame());
    }

    protected void checkCancel() {
        JTable table = getTable();
        if (table.getSelectedRow() < 0) {
            return;
        }
        StartMenuEntry e = (StartMenuEntry) ((ProgramGroupTableModel) getTableModel()).getRowAt(table.getSelectedRow());
        // A row left with an empty name or target is removed through the superclass delete, which
        // skips the confirmation dialog and does not mark the wizard modified.
        if (e != null && (e.getName(false).length() == 0 || e.getTarget(false).length() == 0)) {
            super.doDelete();
        }
    }

    public void editingCanceled(ChangeEvent event) {
    }

    public void editingStopped(ChangeEvent event) {
        Object src = event.getSource();
        JTable table = getTable();
        ProgramGroupTableModel model = (ProgramGroupTableModel) getTableModel();
        StartMenuEntry target = (StartMenuEntry) model.getRowAt(table.getSelectedRow());
        if (target != null) {
            CellEditor nameEditor = model.getNameCellEditor();
            CellEditor targetEditor = model.getTargetCellEditor();
            CellEditor iconFileEditor = model.getIconFileCellEditor();
            if (src == nameEditor) {
                // Only the name is trimmed before comparing: editing " Docs " over an existing
                // "Docs" stores nothing and does not mark the wizard modified.
                String testValue = ((String) nameEditor.getCellEditorValue()).trim();
                if (!target.getName(false).equals(testValue)) {
                    target.setName(testValue);
                    modified();
                }
                // After a name edit on a row whose target is still blank, editing moves straight
                // to the target column of the same row.
                if (target.getTarget(false).trim().length() == 0) {
                    table.editCellAt(table.getSelectedRow(), 1);
                }
            } else if (src == targetEditor) {
                String tableValue = (String) targetEditor.getCellEditorValue();
                if (!target.getTarget(false).equals(tableValue)) {
                    target.setTarget(tableValue);
                    modified();
                }
            } else if (src == iconFileEditor) {
                String tableValue2 = (String) iconFileEditor.getCellEditorValue();
                if (!target.getIcon(false).equals(tableValue2)) {
                    target.setIcon(tableValue2);
                    modified();
                }
            }
            // Runs after any of the three editors stops, even when the value was unchanged.
            model.rowChanged(target);
        }
    }

    private void modified() {
        this.screen.getMediaWizard().setModified(true);
    }

    protected boolean isExpansionEnabled() {
        return true;
    }

    protected String getAddTypeVerbose() {
        return "program group entry";
    }

    protected void doDelete() {
        boolean hadFocus = getTable().hasFocus();
        // Only answer index 0, the first option "yes", deletes; focus returns to the table
        // afterwards whatever the answer.
        int ans = Install4JGUIHelper.showOptionDialog(getParentDialog(), "Really delete program group entry?", new String[]{"yes", "no"}, 3);
        if (ans == 0) {
            super.doDelete();
            modified();
        }
        if (hadFocus) {
            getTable().requestFocus();
        }
    }

    protected void doNew() {
        super.doNew();
        modified();
    }

    protected void doUp() {
        super.doUp();
        modified();
    }

    protected void doDown() {
        super.doDown();
        modified();
    }

    protected TablePropertySheet.PropertySheetTableModel createTableModel() {
        WindowsMediaSet config = (WindowsMediaSet) this.screen.getMediaWizard().getMediaSetConfig();
        List fileEntries = config.getStartMenuEntries();
        // The model is built over the start menu entry list of the wizard's current media set,
        // which must be a WindowsMediaSet for the cast to succeed.
        return new ProgramGroupTableModel(fileEntries, this);
    }
}
