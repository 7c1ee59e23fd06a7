package com.welneria.framework.gui.tree;

import com.jidesoft.grid.ExpandableRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows from the top level of a tree table (the children of its hidden root) down to a row.
 */
public class RowPath {
    private final ExpandableRow[] rows;

    private RowPath(ExpandableRow[] rows) {
        this.rows = rows;
    }

    public static RowPath of(ExpandableRow row) {
        List<ExpandableRow> list = new ArrayList<ExpandableRow>();
        ExpandableRow current = row;
        while (current != null && current.getParent() != null) {
            list.add(current);
            current = current.getParent() instanceof ExpandableRow ? (ExpandableRow)current.getParent() : null;
        }
        Collections.reverse(list);
        return new RowPath(list.toArray(new ExpandableRow[0]));
    }

    public ExpandableRow[] getRows() {
        return rows;
    }
}
