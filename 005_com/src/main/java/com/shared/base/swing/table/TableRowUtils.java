package com.shared.base.swing.table;

import com.common.base.swing.table.ColumnRenderers.Direction;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;

/**
 * Walks the rows of a tree table in display order (depth first, children after their parent),
 * whether or not the rows are expanded.
 */
public class TableRowUtils {

    private TableRowUtils() {
    }

    /**
     * The row after (NEXT) or before (PREVIOUS) the given one; null past the first or last row.
     * The root (a row without parent) is never returned.
     */
    public static Row getAdjacentRow(Row row, Direction direction) {
        if (direction == Direction.NEXT) {
            if (row instanceof Expandable && ((Expandable) row).getChildrenCount() > 0) {
                return (Row) ((Expandable) row).getChildAt(0);
            }
            Row current = row;
            while (current.getParent() != null) {
                Expandable parent = current.getParent();
                int index = parent.getChildIndex(current);
                if (index + 1 < parent.getChildrenCount()) {
                    return (Row) parent.getChildAt(index + 1);
                }
                current = parent;
            }
            return null;
        }
        Expandable parent = row.getParent();
        if (parent == null) {
            return null;
        }
        int index = parent.getChildIndex(row);
        if (index > 0) {
            Row previous = (Row) parent.getChildAt(index - 1);
            while (previous instanceof Expandable && ((Expandable) previous).getChildrenCount() > 0) {
                previous = getLastChildRow((Expandable) previous);
            }
            return previous;
        }
        return parent.getParent() == null ? null : parent;
    }

    /**
     * The last child of a row; null if it has none.
     */
    public static Row getLastChildRow(Expandable row) {
        int count = row.getChildrenCount();
        return count == 0 ? null : (Row) row.getChildAt(count - 1);
    }
}
