package com.base.gui.dialog;

import com.toolkit.common.swing.HelpTextLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog that creates one entry from a form. reset() shows it and returns the entry created
 * by createEntry when the user confirms (null if cancelled); createEntry returns null to keep the
 * dialog open. Subclasses call init() from their constructors.
 */
@SuppressWarnings("serial")
public abstract class EntryDialog extends JDialog implements ActionListener {
    /**
     * The extensions of the archives an entry may name.
     */
    protected static final String[] ARCHIVE_FILTER_EXTENSIONS = {"jar", "zip"};

    private final Component parent;
    private JButton okButton;
    private JButton cancelButton;
    private Object entry;

    protected EntryDialog(Window owner, Component parent) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this.parent = parent;
    }

    protected abstract String getDialogTitle();

    /**
     * The help topic of the dialog.
     */
    protected abstract String getStepKey();

    /**
     * Add the form rows; gbc starts at the first row with fill HORIZONTAL.
     */
    protected abstract void layoutComponents(JPanel panel, GridBagConstraints gbc);

    /**
     * Create the entry from the form, or return null if the form is not valid.
     */
    protected abstract Object createEntry();

    protected int getDefaultWidth() {
        return 500;
    }

    protected int getDefaultHeight() {
        return 300;
    }

    /**
     * Build the dialog.
     */
    protected void init() {
        setTitle(getDialogTitle());
        createComponents();
        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(2, 2, 2, 2);
        layoutComponents(form, gbc);
        JPanel buttons = new JPanel(new MigLayout("insets 0, fillx", "", ""));
        buttons.add(okButton, "tag ok");
        buttons.add(cancelButton, "tag cancel");
        JPanel main = new JPanel(new BorderLayout(0, 8));
        main.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        main.add(form, BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        setContentPane(main);
        getRootPane().setDefaultButton(okButton);
        addListeners();
        initializeValues();
        setSize(getDefaultWidth(), getDefaultHeight());
    }

    protected void createComponents() {
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
    }

    protected void addListeners() {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * Set the form to its start values; called before the dialog is shown.
     */
    protected void initializeValues() {
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            entry = createEntry();
            if (entry != null) {
                setVisible(false);
            }
        } else if (e.getSource() == cancelButton) {
            setVisible(false);
        }
    }

    /**
     * Show the dialog with the form at its start values; return the created entry, or null.
     */
    public Object reset() {
        entry = null;
        initializeValues();
        setLocationRelativeTo(parent);
        setVisible(true);
        return entry;
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /**
     * A form row: label, field and browse button, with the help text below.
     */
    protected JPanel createEntryRow(String label, HelpTextLabel helpText, JTextField field, JButton button) {
        JPanel row = new JPanel(new MigLayout("insets 3, fillx, wrap 3", "[][grow, fill][]", "[]para[]"));
        row.add(new JLabel(label));
        row.add(field);
        row.add(button);
        row.add(helpText, "span 3, growx, wmin 10");
        return row;
    }

    /**
     * Whether the field is filled in; if not, tell the user what to enter.
     */
    protected boolean validateEntry(JTextField field, String what) {
        if (field.getText().trim().length() > 0) {
            return true;
        }
        JOptionPane.showMessageDialog(this, "Please enter " + what + ".", getDialogTitle(), JOptionPane.ERROR_MESSAGE);
        field.requestFocus();
        return false;
    }
}
