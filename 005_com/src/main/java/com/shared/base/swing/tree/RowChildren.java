package com.shared.base.swing.tree;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;

/**
 * The child rows of one tree table row.
 */
public class RowChildren {

    private final Expandable row;

    private RowChildren(Expandable row) {
        this.row = row;
    }

    public static RowChildren of(Expandable row) {
        return new RowChildren(row);
    }

    public Row[] children() {
        Row[] children = new Row[row.getChildrenCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = (Row) row.getChildAt(i);
        }
        return children;
    }
}
