package com.base.common.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * A text field of a given width in columns that can select its whole text when it gains the
 * focus and commit its text (fire its action) when it loses the focus.
 */
public class ColumnTextField extends JTextField {

    private boolean selectOnFocus;
    private boolean commitOnFocusLost;

    public ColumnTextField(int columns) {
        super(columns);
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (selectOnFocus && !e.isTemporary()) {
                    selectAll();
                }
            }

            public void focusLost(FocusEvent e) {
                if (commitOnFocusLost && !e.isTemporary()) {
                    postActionEvent();
                }
            }
        });
    }

    public void setSelectOnFocus(boolean selectOnFocus) {
        this.selectOnFocus = selectOnFocus;
    }

    public void setCommitOnFocusLost(boolean commitOnFocusLost) {
        this.commitOnFocusLost = commitOnFocusLost;
    }
}
