package com.common.gui.dialogs;

import com.common.gui.swing.BaseDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog that asks for one entry. reset shows it and returns the entry that getValue builds from
 * the fields, or null when the dialog was cancelled; getValue returns null to keep the dialog
 * open (after telling the user what is missing).
 */
public abstract class InputDialogBase extends BaseDialog {
    private final Object context;
    private Object value;

    protected InputDialogBase(Window owner, Object context) {
        super(owner);
        this.context = context;
    }

    public Object getContext() {
        return context;
    }

    public void initialize() {
        init();
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        layoutComponents(panel, gbc);
        return panel;
    }

    protected void layoutComponents(JPanel panel, GridBagConstraints gbc) {
    }

    @Override
    protected String getDialogTitle() {
        return getTitle();
    }

    /**
     * Called before the dialog is shown.
     */
    protected void onShow() {
    }

    /**
     * The entry built from the fields, or null if a field is not valid.
     */
    protected Object getValue() {
        return null;
    }

    /**
     * Shows the dialog and returns the entry, or null if it was cancelled.
     */
    public Object reset() {
        value = null;
        onShow();
        setVisible(true);
        return isCancelled() ? null : value;
    }

    @Override
    protected void okPressed() {
        Object result = getValue();
        if (result != null) {
            value = result;
            super.okPressed();
        }
    }

    /**
     * False, after telling the user, when the field is empty.
     */
    protected boolean validateRequired(JTextField field, String what) {
        if (field.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Please enter " + what + ".", "Error", JOptionPane.ERROR_MESSAGE);
            field.requestFocus();
            return false;
        }
        return true;
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /**
     * A row with a label, the field and its button, and the hint below.
     */
    protected JPanel createLabelledRow(String label, JComponent hint, JTextField field, JButton button) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(new JLabel(label), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(field, gbc);
        if (button != null) {
            gbc.gridx = 2;
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.NONE;
            panel.add(button, gbc);
        }
        if (hint != null) {
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 3;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(hint, gbc);
        }
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(panel, BorderLayout.NORTH);
        return wrapper;
    }
}
