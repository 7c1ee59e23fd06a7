package com.welneria.framework.gui.tree;

import com.jidesoft.grid.Expandable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows from the top level of a tree table (the children of its hidden root) down to a row.
 */
public class RowPath {
    private final Expandable[] rows;

    private RowPath(Expandable[] rows) {
        this.rows = rows;
    }

    public static RowPath of(Expandable row) {
        List<Expandable> list = new ArrayList<Expandable>();
        Expandable current = row;
        while (current != null && current.getParent() != null) {
            list.add(current);
            current = current.getParent();
        }
        Collections.reverse(list);
        return new RowPath(list.toArray(new Expandable[0]));
    }

    public Expandable[] getRows() {
        return rows;
    }
}
