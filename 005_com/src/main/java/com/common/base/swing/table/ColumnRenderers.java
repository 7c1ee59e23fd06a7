package com.common.base.swing.table;

import com.shared.base.swing.table.StyledCellRenderer;

public class ColumnRenderers {

    /**
     * The way to move through the rows of a table.
     */
    public enum Direction {
        NEXT, PREVIOUS
    }

    /**
     * The renderer that draws one column of a table.
     */
    public static class Entry {
        private final StyledCellRenderer renderer;
        private final int column;

        public Entry(StyledCellRenderer renderer, int column) {
            this.renderer = renderer;
            this.column = column;
        }

        public StyledCellRenderer getRenderer() {
            return renderer;
        }

        public int getColumn() {
            return column;
        }
    }
}
