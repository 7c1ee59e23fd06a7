/*
 * Table model for the program group entries, with three string columns: name, target path and
 * optional icon path. It wraps the entry list it is given and, when a table is supplied, creates
 * one cell editor per column, with file choosers for target and icon. setValueAt turns text back
 * into File or ExternalFile, writes only values that differ, and tells the owning table through
 * notifyChanged. validateEdit rejects an empty name, a name already used by an entry, and an empty
 * target.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.programgroup;

import com.common.gui.resources.GuiConstants;
import com.core.gui.util.FileChooserUtil;
import com.ui.widgets.fields.CellTextField;
import com.ui.widgets.EditableTableModel;
import com.ui.widgets.CellEditorBase;
import com.install4j.Dialogs;
import com.install4j.Install4JApplication;
import com.install4j.api.beans.ExternalFile;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.BundleFileChooser;
import com.install4j.gui.views.common.TextCellEditor;
import com.install4j.gui.views.common.FileCellEditor;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class ProgramGroupEntryTableModel extends EditableTableModel<ProgramGroupEntryConfig> {
    
    /**
     * Filter for the target chooser; "*" accepts any file name.
     */
    private String[] fileFilters = new String[]{"*"};
    
    /**
     * Column indexes run from 0 to 2, and every switch below throws IllegalArgumentException for
     * any other index.
     */
    private static final int COLUMN_COUNT = 3;
    public static final int COLUMN_NAME = 0;
    public static final int COLUMN_TARGET = 1;
    public static final int COLUMN_ICON = 2;
    /**
     * Preferred widths per column; DEFAULT_WIDTH is the minimum width for all three.
     */
    private static final int NAME_WIDTH = 100;
    private static final int TARGET_WIDTH = 150;
    private static final int ICON_WIDTH = 120;
    private static final int DEFAULT_WIDTH = 50;
    
    /**
     * Set only by the constructor, and only when it receives a table.
     */
    private CellEditorBase nameEditor;
    private CellEditorBase targetEditor;
    private CellEditorBase iconEditor;
    private ProgramGroupEntryTable entryTable;
    
    public ProgramGroupEntryTableModel(List<ProgramGroupEntryConfig> entries, ProgramGroupEntryTable entryTable) {
        super(entries);
        this.entryTable = entryTable;

        // Each editor is bound to the table's JTable and to the entry table, so none is created
        // without one.
        if (entryTable != null) {
            nameEditor = new TextCellEditor(new CellTextField(), this, entryTable.getTable(), entryTable);
            targetEditor = new FileCellEditor(new CellTextField(), this, entryTable.getTable(), entryTable, new BundleFileChooser() {

                public File browse(ActionEvent evt) {
                    Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, entryTable);
                    return FileChooserUtil.chooseFile(window, null, "Choose program group entry", fileFilters, "All files", Install4JApplication.getInstance().createFileChooser(false), 2);
                }
            });
            iconEditor = new FileCellEditor(new CellTextField(), this, entryTable.getTable(), entryTable, new BundleFileChooser() {

                public File browse(ActionEvent evt) {
                    Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, entryTable);
                    MainWindow view = entryTable.getPanel().getParentWindow();
                    // The chooser starts from view.getProjectFile(). When a file is picked, that
                    // is set to the icon's parent directory so the next browse opens there; a
                    // cancel returns null and leaves it unchanged.
                    File iconFile = FileChooserUtil.chooseFileFromDirectory(window, view.getProjectFile(), "Choose icon file", GuiConstants.ICON_EXTENSIONS, "Icon files");
                    if (iconFile != null)
                        view.setProjectFile(iconFile.getParentFile());
                    return iconFile;
                }
            });
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case COLUMN_NAME:
                return "Name (path)";
            case COLUMN_TARGET:
                return "Target";
            case COLUMN_ICON:
                return "Icon (optional)";
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case COLUMN_NAME:
            case COLUMN_TARGET:
            case COLUMN_ICON:
                return String.class;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    protected TableCellEditor getCellEditor(int column) {
        switch (column) {
            case COLUMN_NAME:
                return nameEditor;
            case COLUMN_TARGET:
                return targetEditor;
            case COLUMN_ICON:
                return iconEditor;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    @Override
    protected int getPreferredColumnWidth(int column) {
        switch (column) {
            case COLUMN_NAME:
                return NAME_WIDTH;
            case COLUMN_TARGET:
                return TARGET_WIDTH;
            case COLUMN_ICON:
                return ICON_WIDTH;
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    @Override
    protected int getMinColumnWidth(int column) {
        return DEFAULT_WIDTH;
    }

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    @Override
    public boolean isModified() {
        // A pending change in any column editor counts as a modification, in addition to changes
        // the base class tracks.
        return super.isModified() || nameEditor.hasChanged() ||
                targetEditor.hasChanged() || iconEditor.hasChanged();
    }

    public Object getValueAt(int row, int column) {
        ProgramGroupEntryConfig entry = getEntry(row);
        switch (column) {
            case COLUMN_NAME:
                return entry.getName();
            case COLUMN_TARGET:
                // A null target or icon is shown as an empty string.
                return getPathString(entry.getTarget());
            case COLUMN_ICON:
                return getPathString(entry.getIconFile());
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        // All three columns are declared as String, so values coming back from the editors cast
        // cleanly.
        String newValue = (String)value;
        ProgramGroupEntryConfig entry = getEntry(row);
        switch (column) {
            case COLUMN_NAME: {
                if (!entry.getName().equals(newValue)) {
                    entry.setName(newValue);
                    entryTable.notifyChanged();
                }
                // When a name is set on a row with no target, the target cell of the same row
                // (column 1) is opened next. invokeLater defers this until the current edit has
                // finished.
                if (entry.getTarget() == null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            entryTable.getTable().editCellAt(row, 1);
                        }
                    });
                }
                break;
            }
            case COLUMN_TARGET: {
                // Blank text becomes null, so clearing the cell removes the target. For example, "
                // " gives null, and if the old target was also null nothing is written or
                // reported.
                File newTarget = toFile(newValue);
                if (!sameFile(newTarget, entry.getTarget())) {
                    entry.setTarget(newTarget);
                    entryTable.notifyChanged();
                }
                break;
            }
            case COLUMN_ICON: {
                ExternalFile newIconFile = toExternalFile(newValue);
                if (!sameFile(newIconFile, entry.getIconFile())) {
                    entry.setIconFile(newIconFile);
                    entryTable.notifyChanged();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("column " + column);
        }
        // updateEntry runs for every column, even when the value did not change.
        updateEntry(entry);
    }

    private Object getPathString(File file) {
        return file == null ? "" : file.getPath();
    }

    private File toFile(String text) {
        // Trimming is used only for the blank test. Non-blank text is kept with its spaces, so "
        // a.txt" stays " a.txt".
        return text.trim().length() == 0 ? null : new File(text);
    }

    private ExternalFile toExternalFile(String text) {
        return text.trim().length() == 0 ? null : new ExternalFile(text);
    }

    /**
     * Equality that allows null: two nulls count as the same, a single null counts as different,
     * and otherwise File.equals decides. It also compares ExternalFile values, which are Files.
     */
    private boolean sameFile(File file1, File file2) {
        if (file1 != null && file2 != null) {
            return file1.equals(file2);
        }
        return file1 == null && file2 == null;
    }

    public ProgramGroupEntryConfig createEntry() {
        // New rows start from a default ProgramGroupEntryConfig.
        return new ProgramGroupEntryConfig();
    }

    public int getDefaultSortColumn() {
        return COLUMN_NAME;
    }

    @Override
    public void addEditingListeners(JTable table, ActionListener actionListener, CellEditorListener cellEditorListener) {
        // Each column editor gets the listener before the base class adds its own listeners to the
        // table.
        nameEditor.addCellEditorListener(cellEditorListener);
        targetEditor.addCellEditorListener(cellEditorListener);
        iconEditor.addCellEditorListener(cellEditorListener);
        super.addEditingListeners(table, actionListener, cellEditorListener);
    }

    /**
     * With no window no dialog can be shown, so the edit is refused before any check.
     */
    public boolean validateEdit(CellEditorBase editor, String value, Object oldValue) {
        Window window = editor.getWindow();
        if (editor.getWindow() == null) {
            return false;
        }
        // An empty name restores the old value, while a duplicate is refused without restoring, so
        // the typed text stays in the editor.
        if (editor == nameEditor) {
            // names must be unique
            String trimmedName = value.trim();
            if (trimmedName.length() == 0) {
                Dialogs.showMessage(window, "The name must not be empty.", JOptionPane.WARNING_MESSAGE);
                editor.restoreValue(oldValue);
                return false;
            }

            for (ProgramGroupEntryConfig entry : getAllEntries()) {
                // The trimmed value is compared with every stored name, including the row's own.
                // The test is skipped only when the untrimmed value equals oldValue; for example,
                // renaming a row to "Help" while another row is "Help" is refused, but confirming
                // an unchanged name passes.
                if (!value.equals(oldValue) && entry.getName().equals(trimmedName)) {
                    Dialogs.showMessage(window, "This name is already defined.", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        // Only the target must be non-blank. The icon column is not checked, so it may stay empty.
        if (editor == targetEditor && value.trim().length() == 0) {
            Dialogs.showMessage(window, "The target file or directory must not be empty.", JOptionPane.WARNING_MESSAGE);
            editor.restoreValue(oldValue);
            return false;
        }
        return true;
    }
}
