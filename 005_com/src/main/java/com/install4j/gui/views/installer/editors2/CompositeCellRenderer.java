/*
 * Acts as the single renderer of the bean tree table and hands each cell to the renderer that the
 * table picks for the cell value. Quick-search and style settings set on it are forwarded to every
 * renderer in the table's renderer list, so search highlighting and styling match whichever
 * delegate paints a cell.
 */
package com.install4j.gui.views.installer.editors2;

import com.shared.base.swing.table.StyledCellRenderer;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;

import java.awt.Component;

import javax.swing.JTable;

public class CompositeCellRenderer extends StyledCellRenderer {
    private BeanTreeView table;

    public CompositeCellRenderer(BeanTreeView table) {
        this.table = table;
    }

    @Override
    public void setQuickSearchIgnoreCase(boolean quickSearchIgnoreCase) {
        super.setQuickSearchIgnoreCase(quickSearchIgnoreCase);
        for (StyledCellRenderer renderer : table.getRendererList()) {
            renderer.setQuickSearchIgnoreCase(quickSearchIgnoreCase);
        }
    }

    @Override
    public void setStyleEnabled(boolean styleEnabled) {
        super.setStyleEnabled(styleEnabled);
        for (StyledCellRenderer renderer : table.getRendererList()) {
            renderer.setStyleEnabled(styleEnabled);
        }
    }

    @Override
    public void setQuickSearchData(String quickSearchPattern, Row matchingRow) {
        super.setQuickSearchData(quickSearchPattern, matchingRow);
        for (StyledCellRenderer renderer : table.getRendererList()) {
            renderer.setQuickSearchData(quickSearchPattern, matchingRow);
        }
    }

    @Override
    public void clearQuickSearchData() {
        super.clearQuickSearchData();
        for (StyledCellRenderer renderer : table.getRendererList()) {
            renderer.clearQuickSearchData();
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable _table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        // The delegate is chosen by the cell value but receives the whole row object, so renderers
        // such as BeanCellRenderer see a BeanRow. With a row index of -1 there is no row, and the
        // value is passed instead. The cast requires the table to be a TreeTable.
        Object objectInRow = rowIndex == -1 ? value : ((TreeTable)_table).getRowAt(rowIndex);
        return table.rendererFor(value).getTableCellRendererComponent(_table, objectInRow, isSelected, hasFocus, rowIndex, columnIndex);
    }
}
