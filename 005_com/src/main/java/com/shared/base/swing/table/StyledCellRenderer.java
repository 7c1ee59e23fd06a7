package com.shared.base.swing.table;

import com.jidesoft.grid.Row;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell renderer that draws styled text (a StyledLabel). Subclasses set the text, styles
 * and icon in customizeStyledLabel. While a quick search runs, the searched text is highlighted
 * in the matching row.
 */
public class StyledCellRenderer extends com.jidesoft.grid.StyledTableCellRenderer implements TableCellRenderer {

    private static final Color SEARCH_HIGHLIGHT = new Color(255, 230, 110);

    private boolean quickSearchIgnoreCase = true;
    private boolean styleEnabled = true;
    private String quickSearchPattern;
    private Row matchingRow;

    public StyledCellRenderer() {
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
    }

    public void setQuickSearchIgnoreCase(boolean quickSearchIgnoreCase) {
        this.quickSearchIgnoreCase = quickSearchIgnoreCase;
    }

    /** Whether styles (and the quick search highlight) are drawn; plain text otherwise. */
    public void setStyleEnabled(boolean styleEnabled) {
        this.styleEnabled = styleEnabled;
    }

    /** The searched text and the row that matches it (null: every row). */
    public void setQuickSearchData(String quickSearchPattern, Row matchingRow) {
        this.quickSearchPattern = quickSearchPattern;
        this.matchingRow = matchingRow;
    }

    public void clearQuickSearchData() {
        quickSearchPattern = null;
        matchingRow = null;
    }

    /**
     * Sets text, styles and icon for the value; by default the value's text without styles.
     */
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        clearStyleRanges();
        setText(value == null ? "" : value.toString());
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        setFont(table.getFont());
        customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        if (!styleEnabled) {
            clearStyleRanges();
        } else if (quickSearchPattern != null && quickSearchPattern.length() > 0
                && (matchingRow == null || matchingRow == value)) {
            highlight(quickSearchPattern);
        }
        if (hasFocus) {
            setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        } else {
            setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        }
        return this;
    }

    private void highlight(String pattern) {
        String text = getText();
        if (text == null) {
            return;
        }
        String searched = quickSearchIgnoreCase ? text.toLowerCase() : text;
        String searchFor = quickSearchIgnoreCase ? pattern.toLowerCase() : pattern;
        int index = searched.indexOf(searchFor);
        while (index >= 0) {
            addStyleRange(new StyleRange(index, searchFor.length(), Font.PLAIN, null, SEARCH_HIGHLIGHT, 0));
            index = searched.indexOf(searchFor, index + searchFor.length());
        }
    }
}
