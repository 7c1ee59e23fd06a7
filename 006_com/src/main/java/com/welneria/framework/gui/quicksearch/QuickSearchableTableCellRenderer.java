package com.welneria.framework.gui.quicksearch;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Quick searchable table cell renderer. This renderer does the heavy lifting 
 * for painting a quick searchable table cell.
 */
public class QuickSearchableTableCellRenderer extends DefaultTableCellRenderer {
    /** The current pattern that the user is searching for. */
    private String quickSearchPattern;
    /** Range of the found match. */
    private QuickSearchUtil.SearchRange quickSearchRange = new QuickSearchUtil.SearchRange();

    /**
     * Default constructor.
     */
    public QuickSearchableTableCellRenderer() {
    }

    /**
     * Returns the pattern the user is searching for.
     *
     * @return the quickSearchPattern the pattern.
     */
    public String getQuickSearchPattern() {
        return quickSearchPattern;
    }

    /**
     * Sets the search pattern to search for.
     *
     * @param quickSearchPattern the pattern to set.
     */
    public void setQuickSearchPattern(String quickSearchPattern) {
        this.quickSearchPattern = quickSearchPattern;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // One renderer serves every cell, so the range is recomputed from each cell's text; the
        // pattern must be set before the table paints.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (quickSearchPattern != null) {
            // With no pattern the range is not updated, but paint then skips the highlight.
            QuickSearchUtil.findPatternRange(getText(), quickSearchPattern, quickSearchRange);
        }
        return this;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (quickSearchPattern != null) {
            if (quickSearchRange.isFound()) {
                // Shares the label's static scratch rectangles, so it is bound by the same
                // one-thread rule.
                QuickSearchableLabel.paintSelection(g, this, quickSearchRange);
            }
        }
    }
}
