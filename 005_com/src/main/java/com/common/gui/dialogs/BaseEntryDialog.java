package com.common.gui.dialogs;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog that asks for one entry of a list; resetFields shows it and returns the entry that
 * buildEntry makes, or null.
 */
public abstract class BaseEntryDialog extends InputDialogBase {
    /**
     * The file extensions of archives that may be put on a class path.
     */
    protected static final String[] archiveExtensions = {"jar", "zip"};

    protected BaseEntryDialog(Window owner, Object page) {
        super(owner, page);
    }

    public Object resetFields() {
        return reset();
    }

    protected Object buildEntry() {
        return null;
    }

    @Override
    protected Object getValue() {
        return buildEntry();
    }

    protected boolean requireText(JTextField field, String what) {
        return validateRequired(field, what);
    }

    protected JPanel createDetailRow(String label, JComponent hint, JTextField field, JButton button) {
        return createLabelledRow(label, hint, field, button);
    }
}
