package com.common.lib.swing.grid;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;

import java.util.LinkedList;

/**
 * The path of a tree table row: the rows from the top level (a child of the root) down to the
 * row itself. The root, the row without parent, is not part of it.
 */
public class RowPaths {
    private final Row[] rows;

    private RowPaths(Row[] rows) {
        this.rows = rows;
    }

    public static RowPaths getPath(Row row) {
        LinkedList<Row> path = new LinkedList<Row>();
        Row current = row;
        while (current != null && current.getParent() != null) {
            path.addFirst(current);
            Expandable parent = current.getParent();
            current = parent;
        }
        return new RowPaths(path.toArray(new Row[path.size()]));
    }

    public Row[] getRows() {
        return rows;
    }
}
