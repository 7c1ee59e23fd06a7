/*
 * Table model behind ProgramGroupTable, with three string columns showing each StartMenuEntry's
 * name, target and optional icon file. Each column has its own editor: a variable-aware text
 * editor for the name, and file editors with choosers for the target and icon.
 * createTableColumnModel registers the cell editor listener on all three editors, so stop events
 * carry the editor that identifies the edited column. validate decides whether an edited value may
 * leave the cell, rejecting empty names, duplicate names and empty targets; the icon column is
 * never checked. New rows are blank StartMenuEntry objects bound to the screen's config.
 */
package com.install4j.gui.views.media.windows;

import com.welneria.framework.gui.AbstractPropertySheetTableModel;
import com.welneria.framework.gui.FocusDefaultCellEditor;
import com.melmedor.wizard.common.WizardUtil;
import com.melmedor.wizard.screens.BaseExecutableScreen;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;
import com.install4j.mediaset.StartMenuEntry;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.FileEditor;
import com.install4j.gui.views.common.VariableTextEditor;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class ProgramGroupTableModel extends AbstractPropertySheetTableModel {
    /**
     * Match-all filter pattern for the target file chooser.
     */
    private String[] ALL_SUFFIXES = {"*"};

    private static final int COLUMN_COUNT = 3;

    public static final int COLUMN_NAME = 0;
    public static final int COLUMN_TARGET = 1;
    public static final int COLUMN_ICON_FILE = 2;

    private static final int COLUMN_WIDTH_NAME = 100;
    private static final int COLUMN_WIDTH_TARGET = 150;
    private static final int COLUMN_WIDTH_ICON_FILE = 120;
    private static final int COLUMN_MIN_WIDTH = 50;

    private com.welneria.framework.gui.FocusDefaultCellEditor nameCellEditor;
    private com.welneria.framework.gui.FocusDefaultCellEditor targetCellEditor;
    private com.welneria.framework.gui.FocusDefaultCellEditor iconFileCellEditor;
    private ProgramGroupTable table;

    public ProgramGroupTableModel(List<StartMenuEntry> startMenuEntries, final ProgramGroupTable table) {
        super(startMenuEntries);
        this.table = table;
        // Editors are only built when a table is given; with null they stay null, and isInEdit,
        // createTableColumnModel and createRow then cannot be used.
        if (table != null) {
            this.nameCellEditor = new VariableTextEditor(new JTextField(), this, table.getTable(), table);
            this.targetCellEditor = new FileEditor(new JTextField(), this, table.getTable(), table, new FileEditor.FileChooserProvider() {
                public File chooseFile() {
                    Window parentDialog = (Window) SwingUtilities.getAncestorOfClass(Window.class, table);
                    // The target chooser has no start directory and does not remember the chosen
                    // folder, unlike the icon chooser below.
                    return WizardUtil.chooseFile(parentDialog, null, "Choose program group entry", ALL_SUFFIXES, "All files", Install4JApplication.getInstance().getDistributionFileChooser(), 2);
                }
            });
            this.iconFileCellEditor = new FileEditor(new JTextField(), this, table.getTable(), table, new FileEditor.FileChooserProvider() {
                public File chooseFile() {
                    Window parentDialog = (Window) SwingUtilities.getAncestorOfClass(Window.class, table);
                    Install4JFrame frame = table.getScreen().getMediaWizard().getSection().getFrame();
                    File file = WizardUtil.chooseFile(parentDialog, frame.getLastDirectory(), "Choose icon file", BaseExecutableScreen.ICO_SUFFIXES, "Icon files");
                    // The chosen file's folder becomes the frame's last directory, so picking
                    // C:\icons\app.ico makes the next icon dialog start in C:\icons; a null result
                    // from a cancelled dialog changes nothing.
                    if (file != null) {
                        frame.setLastDirectory(file.getParentFile());
                    }
                    return file;
                }
            });
        }
    }

    public com.welneria.framework.gui.FocusDefaultCellEditor getNameCellEditor() {
        return nameCellEditor;
    }

    public com.welneria.framework.gui.FocusDefaultCellEditor getTargetCellEditor() {
        return targetCellEditor;
    }

    public com.welneria.framework.gui.FocusDefaultCellEditor getIconFileCellEditor() {
        return iconFileCellEditor;
    }

    public String getColumnName(int col) {
        switch (col) {
            case COLUMN_NAME:
                return "Name (path)";
            case COLUMN_TARGET:
                return "Target";
            case COLUMN_ICON_FILE:
                return "Icon (optional)";
        }
        // Only the column indices 0 to 2 are valid; any other index throws here and in the other
        // per-column methods.
        throw new IllegalArgumentException("column " + col);
    }

    public Class getColumnClass(int col) {
        switch (col) {
            case COLUMN_NAME:
            case COLUMN_TARGET:
            case COLUMN_ICON_FILE:
                return String.class;
        }
        throw new IllegalArgumentException("column " + col);
    }

    /**
     * Every cell of every row is editable, including the optional icon column.
     */
    public boolean isCellEditable(int row, int col) {
        return true;
    }

    protected TableCellEditor getCellEditor(int col) {
        switch (col) {
            case COLUMN_NAME:
                return nameCellEditor;
            case COLUMN_TARGET:
                return targetCellEditor;
            case COLUMN_ICON_FILE:
                return iconFileCellEditor;

        }
        throw new IllegalArgumentException("column " + col);
    }

    protected int getColumnWidth(int col) {
        switch (col) {
            case COLUMN_NAME:
                return COLUMN_WIDTH_NAME;
            case COLUMN_TARGET:
                return COLUMN_WIDTH_TARGET;
            case COLUMN_ICON_FILE:
                return COLUMN_WIDTH_ICON_FILE;
        }
        throw new IllegalArgumentException("column " + col);
    }

    protected int getColumnMinWidth(int col) {
        return COLUMN_MIN_WIDTH;
    }

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    public boolean isInEdit() {
        // Reports an edit while the superclass does, or while any of the three editors still has
        // its edit in progress.
        return super.isInEdit() || nameCellEditor.isInProgress() || targetCellEditor.isInProgress() || iconFileCellEditor.isInProgress();
    }

    public Object getValueAt(int row, int column) {
        StartMenuEntry rowObject = (StartMenuEntry) getRowAt(row);
        switch (column) {
            case COLUMN_NAME:
                // Values are read with false passed to each getter, the same argument
                // ProgramGroupTable uses when comparing edits.
                return rowObject.getName(false);
            case COLUMN_TARGET:
                return rowObject.getTarget(false);
            case COLUMN_ICON_FILE:
                return rowObject.getIcon(false);

        }
        throw new IllegalArgumentException("column " + column);
    }

    public Object createRow() {
        // New rows are created against the config of the owning screen, so a table must have been
        // given.
        return new StartMenuEntry(this.table.getScreen().getConfig());
    }

    public int getColumnNameIndex() {
        return COLUMN_NAME;
    }

    public void createTableColumnModel(JTable xTable, ActionListener actionListener,
                                       CellEditorListener cellEditorListener) {
        nameCellEditor.addCellEditorListener(cellEditorListener);
        targetCellEditor.addCellEditorListener(cellEditorListener);
        iconFileCellEditor.addCellEditorListener(cellEditorListener);
        super.createTableColumnModel(xTable, actionListener, cellEditorListener);
    }

    public boolean validate(FocusDefaultCellEditor cellEditor, String superValue, Object cancelObj) {
        // Returns true if the editing value is acceptable and it's okay to leave
        // the cell, false otherwise.
        Window w = cellEditor.getParentWindow();
        // An editor without a parent window never accepts a value.
        if (cellEditor.getParentWindow() == null) {
            return false;
        }
        if (cellEditor == nameCellEditor) {
            // Names are trimmed before both checks, so a name of only spaces counts as empty and "
            // Docs" clashes with "Docs".
            String newNameVal = superValue.trim();
            // Empty values are not permitted
            if (newNameVal.length() == 0) {
                Install4JGUIHelper.showMessage(w, "The name must not be empty.", 2);
                cellEditor.setValue(cancelObj);
                // The editor is reset to cancelObj before the value is refused.
                return false;
            }
            // Ensure that there are no duplicate names
            for (StartMenuEntry m : (List<StartMenuEntry>)getRowObjects()) {
                // When the trimmed value equals cancelObj, this loop never rejects. With rows Docs
                // and Help and cancelObj Help, typing Docs is refused while Help passes. Unlike
                // the empty case, the typed value stays in the editor.
                if (!newNameVal.equals(cancelObj) && m.getName(false).equals(newNameVal)) {
                    Install4JGUIHelper.showMessage(w, "This name is already defined.", 2);
                    return false;
                }
            }
        }
        // Targets are only checked for being blank after trimming; the untrimmed value is what
        // ProgramGroupTable stores.
        if (cellEditor == targetCellEditor && superValue.trim().length() == 0) {
            Install4JGUIHelper.showMessage(w, "The target file or directory must not be empty.", 2);
            cellEditor.setValue(cancelObj);
            return false;
        }
        return true;
    }
}
