package com.common.base.swing.tree;

import javax.swing.JOptionPane;

/**
 * The tree table of a tree view.
 */
public class TreeTable extends com.jidesoft.grid.TreeTable {

    /**
     * Asks for a text and selects the next row after the selection whose first column shows it
     * (case is ignored), starting again at the top if there is none below.
     */
    public void startQuickSearchFromAction() {
        String text = JOptionPane.showInputDialog(this, "Search for:", "Search", JOptionPane.QUESTION_MESSAGE);
        if (text == null || text.length() == 0) {
            return;
        }
        String searched = text.toLowerCase();
        int count = getRowCount();
        int start = getSelectedRow();
        for (int i = 1; i <= count; i++) {
            int row = (start + i) % count;
            Object value = getValueAt(row, 0);
            if (value != null && value.toString().toLowerCase().indexOf(searched) >= 0) {
                getSelectionModel().setSelectionInterval(row, row);
                scrollRectToVisible(getCellRect(row, 0, true));
                return;
            }
        }
    }
}
