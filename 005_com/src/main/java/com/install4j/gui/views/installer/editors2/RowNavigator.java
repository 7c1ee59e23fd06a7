/*
 * Finds the next or previous BeanRow in a tree table that a caller-supplied filter accepts,
 * starting from the selection or, with nothing selected, from an edge of the tree. The search
 * walks adjacent rows in the given direction and, when it runs off the end, tries once more from
 * the edge of the starting row's parent.
 */
package com.install4j.gui.views.installer.editors2;

import com.shared.base.swing.table.TableRowUtils;
import com.common.base.swing.table.ColumnRenderers.Direction;
import com.shared.base.swing.tree.RowChildren;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

public class RowNavigator {
    public interface RowFilter {
        boolean accept(BeanRow row);
    }

    public static BeanRow findAdjacentBean(BeanTreeView table, Direction direction, RowFilter filter) {
        // Going forward starts from the last selected row and going backward from the first, so a
        // multi-row selection is skipped as a whole.
        int[] selectedRowIndices = table.getSelectedRowIndices();
        Row fromRow;
        if (selectedRowIndices.length > 0) {
            switch (direction) {
                case NEXT:
                    fromRow = table.getRow(selectedRowIndices[selectedRowIndices.length - 1]);
                    break;
                case PREVIOUS:
                    fromRow = table.getRow(selectedRowIndices[0]);
                    break;
                default:
                    throw new AssertionError(direction);
            }
        } else {
            // With no selection, NEXT starts at the root's first child and PREVIOUS at the deepest
            // last descendant; an empty root yields null.
            fromRow = findEdgeChild((ExpandableRow) table.getTreeModel().getRoot(), direction);
            if (fromRow == null) return null;
        }

        return findFromRow(fromRow, direction, filter);
    }

    private static BeanRow findFromRow(Row fromRow, Direction direction, RowFilter filter) {
        return searchFrom(fromRow, direction, filter, true);
    }

    private static BeanRow searchFrom(Row fromRow, Direction direction, RowFilter filter, boolean canGoUp) {
        Row currentRow = fromRow;
        Row result = null;
        while (currentRow != null) {
            // Rows that are not BeanRows, or that the filter rejects, are passed over until
            // getAdjacentRow returns null.
            currentRow = TableRowUtils.getAdjacentRow(currentRow, direction);
            if (currentRow instanceof BeanRow && filter.accept((BeanRow) currentRow)) {
                result = currentRow;
                break;
            }
        }
        if (result != null) return (BeanRow) result;
        // nothing found: wrap around once, starting at the edge of the parent's children
        if (canGoUp) {
            Row siblingRow = findSiblingRow(fromRow, direction);
            if (siblingRow != null) {
                return searchFrom(siblingRow, direction, filter, false);
            }
        }
        return null;
    }

    private static Row findSiblingRow(Row row, Direction direction) {
        ExpandableRow parentRow = (ExpandableRow) row.getParent();
        return findEdgeChild(parentRow, direction);
    }

    /**
     * For PREVIOUS, the walk keeps taking the last child until reaching a row with no children, so
     * the result is the row shown last in the expanded tree. Returns null for a row without
     * children.
     */
    private static Row findEdgeChild(ExpandableRow row, Direction direction) {
        if (row.getChildrenCount() == 0) return null;

        switch (direction) {
            case NEXT:
                return (Row) row.getChildAt(0);
            case PREVIOUS:
                ExpandableRow lastChild = row;
                while (lastChild.getChildrenCount() > 0) {
                    lastChild = (ExpandableRow) TableRowUtils.getLastChildRow(lastChild);
                }
                return lastChild;
            default:
                return null;
        }
    }
}
