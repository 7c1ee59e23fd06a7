package com.common.ui.widgets.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree in which typing selects the next visible row whose text starts with the typed letters.
 * The typed prefix is forgotten after a second without typing.
 */
public class QuickSearchTree extends JTree {

    private boolean quickSearchEnabled;
    private final StringBuilder prefix = new StringBuilder();
    private final Timer resetTimer = new Timer(1000, new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            prefix.setLength(0);
        }
    });

    public QuickSearchTree(TreeModel model) {
        super(model);
        resetTimer.setRepeats(false);
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (quickSearchEnabled && !Character.isISOControl(c) && (e.getModifiers() & ~KeyEvent.SHIFT_MASK) == 0) {
                    prefix.append(Character.toLowerCase(c));
                    resetTimer.restart();
                    search();
                    e.consume();
                }
            }
        });
    }

    public boolean isQuickSearchEnabled() {
        return quickSearchEnabled;
    }

    public void setQuickSearchEnabled(boolean quickSearchEnabled) {
        this.quickSearchEnabled = quickSearchEnabled;
    }

    private void search() {
        int start = Math.max(getLeadSelectionRow(), 0);
        int count = getRowCount();
        for (int i = 0; i < count; i++) {
            int row = (start + i) % count;
            TreePath path = getPathForRow(row);
            String text = convertValueToText(path.getLastPathComponent(), false, isExpanded(row), getModel().isLeaf(path.getLastPathComponent()), row, false);
            if (text != null && text.toLowerCase().startsWith(prefix.toString())) {
                setSelectionRow(row);
                scrollRowToVisible(row);
                return;
            }
        }
    }
}
