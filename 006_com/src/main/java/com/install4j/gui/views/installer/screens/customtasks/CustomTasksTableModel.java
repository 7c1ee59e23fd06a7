/*
 * Backs a four-column property-sheet table whose rows are CustomTask objects: ID and description
 * as text, then selected and spacer-before as booleans. The superclass holds the row list; this
 * class maps each column index to its header, value class, width, editor and value, and builds new
 * rows whose IDs do not clash with existing ones. validate checks a text editor's new value
 * against its old one, rejecting empty IDs, IDs already used by another row and empty
 * descriptions. The editors exist only when a table was passed in, and createTableColumnModel adds
 * the shared edit listener to them before the superclass builds the columns.
 */
package com.install4j.gui.views.installer.screens.customtasks;

import com.welneria.framework.gui.AbstractPropertySheetTableModel;
import com.welneria.framework.gui.FocusDefaultCellEditor;
import com.install4j.export.CustomTask;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.common.VariableTextEditor;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class CustomTasksTableModel extends AbstractPropertySheetTableModel {

    /**
     * Column indexes 0 to 3; every switch below throws IllegalArgumentException for any index
     * outside this range.
     */
    public static final int COLUMN_COUNT = 4;
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_DESCRIPTION = 1;
    public static final int COLUMN_SELECTED = 2;
    public static final int COLUMN_SPACER = 3;

    /**
     * Preferred widths in pixels; the two boolean columns also use their width as a maximum in
     * handleTableColumn.
     */
    private static final int COLUMN_WIDTH_ID = 100;
    private static final int COLUMN_WIDTH_DESCRIPTION = 300;
    private static final int COLUMN_WIDTH_SELECTED = 80;
    private static final int COLUMN_WIDTH_SPACER = 80;

    private static final int COLUMN_MIN_WIDTH = 50;

    /**
     * Owning table view, used by createRow to reach the project configuration and handed to the
     * description editor.
     */
    private CustomTasksTable table;

    private FocusDefaultCellEditor idCellEditor;
    private FocusDefaultCellEditor descriptionCellEditor;
    private DefaultCellEditor selectedCellEditor;
    private DefaultCellEditor spacerCellEditor;

    /**
     * Editors are built only when table is non-null; with a null table all four stay null and the
     * getters return null.
     */
    public CustomTasksTableModel(List rows, CustomTasksTable table) {
        super(rows);
        this.table = table;
        if (table != null) {
            idCellEditor = new FocusDefaultCellEditor(new JTextField(), this);
            // The description editor also gets the inner JTable and the owning view, while the ID
            // editor only gets a plain text field and the model.
            descriptionCellEditor = new VariableTextEditor(new JTextField(), this, table.getTable(), table);
            selectedCellEditor = new BooleanCellEditor();
            spacerCellEditor = new BooleanCellEditor();
        }
    }

    public FocusDefaultCellEditor getIdCellEditor() {
        return idCellEditor;
    }

    public FocusDefaultCellEditor getDescriptionCellEditor() {
        return descriptionCellEditor;
    }

    public DefaultCellEditor getSelectedCellEditor() {
        return selectedCellEditor;
    }

    public DefaultCellEditor getSpacerCellEditor() {
        return spacerCellEditor;
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_ID:
                return "ID";
            case COLUMN_DESCRIPTION:
                return "Description";
            case COLUMN_SELECTED:
                return "Selected";
            case COLUMN_SPACER:
                return "Spacer before";
            default:
                throw new IllegalArgumentException("column " + columnIndex);
        }
    }

    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_ID:
            case COLUMN_DESCRIPTION:
                return String.class;
            case COLUMN_SELECTED:
            case COLUMN_SPACER:
                return Boolean.class;
            default:
                throw new IllegalArgumentException("column " + columnIndex);
        }
    }

    /**
     * Every cell in every column can be edited, including the booleans, which go through their own
     * editors.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    protected TableCellEditor getCellEditor(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_ID:
                return idCellEditor;
            case COLUMN_DESCRIPTION:
                return descriptionCellEditor;
            case COLUMN_SELECTED:
                return selectedCellEditor;
            case COLUMN_SPACER:
                return spacerCellEditor;
            default:
                throw new IllegalArgumentException("column " + columnIndex);
        }
    }

    protected int getColumnWidth(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_ID:
                return COLUMN_WIDTH_ID;
            case COLUMN_DESCRIPTION:
                return COLUMN_WIDTH_DESCRIPTION;
            case COLUMN_SELECTED:
                return COLUMN_WIDTH_SELECTED;
            case COLUMN_SPACER:
                return COLUMN_WIDTH_SPACER;
            default:
                throw new IllegalArgumentException("column " + columnIndex);
        }
    }

    protected int getColumnMinWidth(int columnIndex) {
        return COLUMN_MIN_WIDTH;
    }

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    /**
     * Counts as editing while the superclass reports it or either text editor has an edit in
     * progress; the boolean editors are not consulted.
     */
    public boolean isInEdit() {
        return super.isInEdit() || idCellEditor.isInProgress() || descriptionCellEditor.isInProgress();
    }

    /**
     * Booleans are returned as the shared Boolean constants matching the task's flags.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        CustomTask customTask = (CustomTask)getRowAt(rowIndex);
        switch (columnIndex) {
            case COLUMN_ID:
                return customTask.getId();
            case COLUMN_DESCRIPTION:
                return customTask.getDescription(false);
            case COLUMN_SELECTED:
                return customTask.isSelected() ? Boolean.TRUE : Boolean.FALSE;
            case COLUMN_SPACER:
                return customTask.isSpacer() ? Boolean.TRUE : Boolean.FALSE;
            default:
                throw new IllegalArgumentException("column " + columnIndex);
        }
    }

    /**
     * A new task starts with whatever ID CustomTask gives it and is then renamed by makeUnique
     * against the current rows.
     */
    public Object createRow() {
        CustomTask customTask = new CustomTask(table.getDialog().getFrame().getConfig());
        makeUnique(customTask);
        return customTask;
    }

    public int getColumnNameIndex() {
        return 0;
    }

    /**
     * The listener is attached to all four editors first so that edits in any column are reported,
     * then the superclass builds the column model.
     */
    public void createTableColumnModel(JTable table, ActionListener pushButtonListener, CellEditorListener editedListener) {
        idCellEditor.addCellEditorListener(editedListener);
        descriptionCellEditor.addCellEditorListener(editedListener);
        selectedCellEditor.addCellEditorListener(editedListener);
        spacerCellEditor.addCellEditorListener(editedListener);
        super.createTableColumnModel(table, pushButtonListener, editedListener);
    }

    /**
     * Caps only the two boolean columns at their preferred width so they do not grow when the
     * table widens; returns true for every column.
     */
    protected boolean handleTableColumn(int columnIndex, TableColumn tableColumn) {
        if (columnIndex == COLUMN_SELECTED)
            tableColumn.setMaxWidth(COLUMN_WIDTH_SELECTED);
        else if (columnIndex == COLUMN_SPACER)
            tableColumn.setMaxWidth(COLUMN_WIDTH_SPACER);
        return true;
    }

    /**
     * Returns false without any message when the editor has no parent window.
     */
    public boolean validate(FocusDefaultCellEditor cellEditor, String value, Object oldValue) {
        Window window = cellEditor.getParentWindow();
        if (cellEditor.getParentWindow() == null)
            return false;
        if (cellEditor == idCellEditor) {
            // IDs are checked trimmed and upper-cased, so " ab " is checked as "AB".
            String id = value.trim().toUpperCase();
            if (id.length() == 0) {
                Install4JGUIHelper.showMessage(window, "The ID must not be empty.", JOptionPane.WARNING_MESSAGE);
                cellEditor.setValue(oldValue);
                return false;
            }

            for (Iterator i = getRowObjects().iterator(); i.hasNext();) {
                CustomTask customTask = (CustomTask)i.next();
                // A clash is reported only when the text really changed: neither the raw value nor
                // its normalized form equals the old value. Example: old "AB", typed "ab"
                // normalizes to "AB" and passes; typed "CD" while another row has "CD" is
                // rejected. Unlike the empty case, the editor keeps the rejected text.
                if (!value.equals(oldValue) && !id.equals(oldValue) && customTask.getId().equals(id)) {
                    Install4JGUIHelper.showMessage(window, "This ID already exists.", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        if (cellEditor == descriptionCellEditor) {
            // Only the trimmed copy is checked; the editor's text itself is not replaced here.
            value = value.trim();
            if (value.length() == 0) {
                Install4JGUIHelper.showMessage(window, "The description must not be empty.", JOptionPane.WARNING_MESSAGE);
                cellEditor.setValue(oldValue);
                return false;
            }
        }
        return true;
    }

    /**
     * Appends a counter until no other row has the ID. suffix++ yields 0 on the first pass, so the
     * bare prefix is tried first, then "2", "3" and so on. Example: prefix "X" with rows "X" and
     * "X2" gives "X3".
     */
    private void makeUnique(CustomTask customTask) {
        int suffix = 0;
        String idPrefix = customTask.getId();
        String id;
        do {
            id = idPrefix + (suffix++ > 0 ? String.valueOf(suffix) : "");
        } while (existsId(id, customTask));

        customTask.setId(id);
    }

    /**
     * The task itself is skipped, so it may already be in the row list without clashing with its
     * own ID; the comparison is exact and case-sensitive.
     */
    private boolean existsId(String id, CustomTask task) {
        for (Iterator i = getRowObjects().iterator(); i.hasNext();) {
            CustomTask customTask = (CustomTask)i.next();
            if (customTask == task) {
                continue;
            }
            if (customTask.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
