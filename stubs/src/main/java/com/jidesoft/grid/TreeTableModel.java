// Stand-in for the JIDE commercial grid's TreeTableModel: a table model over the expanded rows of a tree of ExpandableRows under a hidden root.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TreeTableModel<T extends ExpandableRow> extends AbstractTableModel {

    private final ExpandableRow root;
    private final List<Row> rows = new ArrayList<Row>();

    public TreeTableModel() {
        this(null);
    }

    public TreeTableModel(List<T> topRows) {
        root = new ExpandableRow() {
            public String toString() {
                return "root";
            }
        };
        root.setExpanded(true);
        if (topRows != null) {
            for (T row : topRows) {
                root.addChild(row);
            }
        }
        refresh();
    }

    public Object getRoot() {
        return root;
    }

    /** Rebuilds the visible rows from the tree and the rows' expansion state. */
    public void refresh() {
        rows.clear();
        addVisible(root);
        fireTableDataChanged();
    }

    private void addVisible(ExpandableRow parent) {
        for (Object child : parent.getChildren()) {
            if (child instanceof Row) {
                rows.add((Row) child);
                if (child instanceof ExpandableRow && ((ExpandableRow) child).isExpanded()) {
                    addVisible((ExpandableRow) child);
                }
            }
        }
    }

    public void addRow(T row) {
        root.addChild(row);
        refresh();
    }

    public void addRow(ExpandableRow parent, T row) {
        parent.addChild(row);
        refresh();
    }

    /** Inserts the row at the index among the parent's children; a negative index appends it. */
    public void addRow(ExpandableRow parent, int index, Row row) {
        if (index < 0 || index > parent.getChildrenCount()) {
            parent.addChild(row);
        } else {
            parent.addChild(index, row);
        }
        refresh();
    }

    /** The rows in display order: all rows of the tree, or only the visible (expanded) ones. */
    public List<Row> getRows(boolean all) {
        if (!all) {
            return getRows();
        }
        List<Row> result = new ArrayList<Row>();
        addAll(root, result);
        return result;
    }

    private void addAll(ExpandableRow parent, List<Row> result) {
        for (Object child : parent.getChildren()) {
            if (child instanceof Row) {
                result.add((Row) child);
                if (child instanceof ExpandableRow) {
                    addAll((ExpandableRow) child, result);
                }
            }
        }
    }

    public void removeRow(Row row) {
        Row parent = row.getParent();
        if (parent instanceof ExpandableRow) {
            ((ExpandableRow) parent).removeChild(row);
            refresh();
        }
    }

    public Row getRowAt(int index) {
        return index < 0 || index >= rows.size() ? null : rows.get(index);
    }

    public int getRowIndex(Row row) {
        return rows.indexOf(row);
    }

    public List<Row> getRows() {
        return new ArrayList<Row>(rows);
    }

    public void expandRow(Row row, boolean expanded) {
        if (row instanceof ExpandableRow && row.isExpanded() != expanded) {
            row.setExpanded(expanded);
            refresh();
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 1;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        if (row instanceof ExpandableRow) {
            return ((ExpandableRow) row).getValueAt(columnIndex);
        }
        return row;
    }
}
