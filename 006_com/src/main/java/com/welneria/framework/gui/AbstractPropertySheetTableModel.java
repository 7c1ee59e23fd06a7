package com.welneria.framework.gui;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Abstract superclass for {@link com.welneria.framework.gui.TablePropertySheet.PropertySheetTableModel}
 * implementors.  This class stores the row objects internally in a {@code List}
 * and manages the calls to notify the table of updates.
 *
 *
 * @see com.welneria.framework.gui.TablePropertySheet.PropertySheetTableModel
 * @see com.welneria.framework.gui.TablePropertySheet
 */
public abstract class AbstractPropertySheetTableModel extends AbstractTableModel implements TablePropertySheet.PropertySheetTableModel {

    private List rowObjects;

    protected AbstractPropertySheetTableModel() {
        this.rowObjects = new ArrayList();
    }

    protected AbstractPropertySheetTableModel(List rowObjects) {
        // The given list is used as is, not copied, so rows added or removed through this model
        // also change the caller's list.
        this.rowObjects = rowObjects;
    }

    public void notifyTable() {
        fireTableDataChanged();
    }

    /**
     * Fires the deletion for rows 0 to size-1 after the list is emptied. An empty model fires
     * nothing.
     */
    public void clear() {
        if (rowObjects.size() > 0) {
            int lastIndex = rowObjects.size() - 1;
            rowObjects.clear();
            fireTableRowsDeleted(0, lastIndex);
        }
    }

    public void addRow(Object rowObject) {
        // The size is read before adding, so it is the index the new row lands at.
        int index = rowObjects.size();
        rowObjects.add(rowObject);
        fireTableRowsInserted(index, index);
    }

    /**
     * Does nothing when the object is not a row, so deleting twice is harmless. rowChanged below
     * behaves the same way.
     */
    public void deleteRow(Object rowObject) {
        int index = getRowIndex(rowObject);
        if (index > -1) {
            rowObjects.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }

    public void rowChanged(Object rowObject) {
        int index = getRowIndex(rowObject);
        if (index > -1) {
            fireTableRowsUpdated(index, index);
        }
    }

    /**
     * An out-of-range index yields null instead of throwing.
     */
    public Object getRowAt(int rowIdx) {
        if (rowIdx < 0 || rowIdx >= rowObjects.size())
            return null;
        return rowObjects.get(rowIdx);
    }

    public int getRowCount() {
        return rowObjects.size();
    }

    public boolean isInEdit() {
        return false;
    }

    public void moveDown(int index) {
        move(index, index + 1);
    }

    public void moveUp(int index) {
        move(index, index - 1);
    }

    /**
     * Start must be a valid row and end must lie within 0..size-1 after the removal, so moveUp(0)
     * or moveDown on the last row throws before the list is changed. The table sees the
     * row leave and come back, e.g. move(3, 2) deletes row 3 and inserts row 2.
     */
    private void move(int start, int end) {
        if (end < 0 || end >= rowObjects.size())
            throw new IndexOutOfBoundsException("Index: " + end + ", Size: " + rowObjects.size());
        Object rowObject = rowObjects.remove(start);
        rowObjects.add(end, rowObject);
        fireTableRowsDeleted(start, start);
        fireTableRowsInserted(end, end);
    }

    public void createTableColumnModel(JTable table, ActionListener parent, CellEditorListener cellEditorListener) {
        // standard code for creating table columns
        // overriding methods should call super.createTableColumnModel() then add any additional columns
        table.setColumnModel(new DefaultTableColumnModel());

        int numCols = getColumnCount();
        for (int i=0; i<numCols; i++) {
            TableColumn tableColumn = new TableColumn(i);
            tableColumn.setMinWidth(getColumnMinWidth(i));
            int width = getColumnWidth(i);
            // Setting both the width and the preferred width makes the first layout use this
            // width.
            tableColumn.setWidth(width);
            tableColumn.setPreferredWidth(width);

            TableCellEditor cellEditor = getCellEditor(i);
            // A null editor or renderer leaves the column on the table's defaults for the column
            // class.
            if (cellEditor != null) {
                tableColumn.setCellEditor(cellEditor);
            }

            TableCellRenderer cellRenderer = getCellRenderer(i);
            if (cellRenderer != null) {
                tableColumn.setCellRenderer(cellRenderer);
            }

            // A column rejected here is skipped, but the kept columns still carry their model
            // index i, so view positions and model indexes can differ.
            if (handleTableColumn(i, tableColumn)) {
                table.addColumn(tableColumn);
            }
        }
    }

    /**
     * Provides access to the internal {@code List} that this class uses to store the row objects.
     *
     * @return The internally managed list of row objects
     */
    protected List getRowObjects() {
        return rowObjects;
    }

    /**
     * Default implementation return null which use registered default cell
     * editor.  Subclasses which have custom editors should override this method.
     *
     * @param columnIdx The index, starting at zero, identifying the column for
     * which a cell editor is requested
     * @return The cell editor for the specified column, or {@code null}
     */
    protected TableCellEditor getCellEditor(int columnIdx) {
        return null;
    }

    /**
     * Default implementation return null which use registered default cell
     * renderer.  Subclasses which have custom renderers should override this method.
     *
     * @param columnIdx The index, starting at zero, identifying the column for
     * which a cell renderer is requested
     * @return The cell renderer for the specified column, or {@code null}
     */
    protected TableCellRenderer getCellRenderer(int columnIdx) {
        return null;
    }

    /**
     * Return the preferred width, in pixels, for the column specified by {@code columnIdx}
     *
     * @param columnIdx The column identifier of a table column
     * @return The preferred width of the column
     */
    protected abstract int getColumnWidth(int columnIdx);

    /**
     * Return the minimum allowable width, in pixels, for the column specified by {@code columnIdx}
     *
     * @param columnIdx The column identifier of a table column
     * @return The allowable minimum width of the column
     */
    protected abstract int getColumnMinWidth(int columnIdx);

    /**
     * Called for each column created in {@link #createTableColumnModel}.  If the column
     * is to be added to the table, return true, otherwise return false.  Subclasses
     * may also modify the constructed column here before it is added.
     *
     * @param tableColIdx The index (0 based) of the column that was constructed
     * @param tableColumn The column that was constructed for this index
     * @return {@code true} if the column should be added to table
     */
    protected boolean handleTableColumn(int tableColIdx, TableColumn tableColumn) {
        return true;
    }

    // Return the row index of the row object in the internal list, or -1 if not found.
    private int getRowIndex(Object rowObject) {
        for (int i=0; i<rowObjects.size(); i++) {
            if (rowObjects.get(i) == rowObject)
                return i;
        }

        return -1;
    }

    public static class BooleanCellEditor extends DefaultCellEditor {
        public BooleanCellEditor() {
            // Centres the check box, as JTable's default Boolean renderer is centred.
            super(new JCheckBox());
            ((JCheckBox)getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
        }
    }
}
