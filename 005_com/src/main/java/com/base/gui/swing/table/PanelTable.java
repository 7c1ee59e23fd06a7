package com.base.gui.swing.table;

import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * The table of a TablePanel. A column's editor is the one registered with CellEditorManager for
 * the column's type and editor context.
 */
public class PanelTable extends JTable {

    private final TablePanel tablePanel;

    public PanelTable(TablePanel tablePanel, RowTableModel model) {
        super(model);
        this.tablePanel = tablePanel;
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        ColumnType[] columns = tablePanel.getColumns();
        for (int i = 0; i < columns.length && i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            column.setPreferredWidth(columns[i].getDefinition().getWidth());
        }
    }

    /** The panel that shows this table. */
    public TablePanel getTableSelector() {
        return tablePanel;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        ColumnDefinition definition = tablePanel.getColumns()[convertColumnIndexToModel(column)].getDefinition();
        EditorContext context = definition.getEditorContext();
        if (context != null) {
            CellEditor editor = CellEditorManager.getEditor(definition.getType(), context);
            if (editor instanceof TableCellEditor) {
                return (TableCellEditor) editor;
            }
        }
        return super.getCellEditor(row, column);
    }
}
