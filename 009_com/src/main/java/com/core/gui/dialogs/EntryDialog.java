package com.core.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.app.ui.HelpManager;
import com.core.gui.WizardContext;
import com.ui.widgets.FrameWindow;
import com.ui.widgets.KeyBindings;
import com.uikit.swing.widgets.MultiLineLabel;

/**
 * Modal dialog that asks for one new entry. reset clears nothing itself, shows the dialog and
 * returns the entry (getResult) when the user pressed OK, or null.
 */
public abstract class EntryDialog extends FrameWindow implements ActionListener {

    private final WizardContext context;
    private JButton okButton;
    private JButton cancelButton;
    private Object result;
    private boolean setUp;

    protected EntryDialog(FrameWindow parent, WizardContext context) {
        super(parent);
        this.context = context;
    }

    public WizardContext getContext() {
        return context;
    }

    protected abstract String getPrompt();

    protected abstract String getHelpKey();

    /** Adds the input components; gridy is advanced per row. */
    protected abstract void addDialogContent(JPanel panel, GridBagConstraints gridBagConstraints);

    /** The entry for the current input, or null when it is invalid (the user was told). */
    protected abstract Object getResult();

    protected int getPreferredWidth() {
        return 400;
    }

    protected int getPreferredHeight() {
        return 200;
    }

    /** Builds the dialog; subclasses call it at the end of their constructor. */
    protected void setupDialog() {
        if (setUp) {
            return;
        }
        setUp = true;
        createComponents();
        registerListeners();
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 0, 2, 0);
        content.add(new JLabel(getPrompt()), c);
        c.gridy++;
        addDialogContent(content, c);
        Box buttons = Box.createHorizontalBox();
        String helpKey = getHelpKey();
        if (helpKey != null) {
            buttons.add(HelpManager.getInstance().createHelpButton(helpKey));
        }
        buttons.add(Box.createHorizontalGlue());
        buttons.add(okButton);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(cancelButton);
        JPanel main = new JPanel(new BorderLayout(0, 10));
        main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        main.add(content, BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        setMainPanel(main);
        setTitle(getPrompt());
        setModal(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getRootPane().setDefaultButton(okButton);
        KeyBindings.register(JComponent.WHEN_IN_FOCUSED_WINDOW, cancelButton, getRootPane(), this, KeyEvent.VK_ESCAPE, 0);
        setSize(new Dimension(getPreferredWidth(), getPreferredHeight()));
    }

    protected void createComponents() {
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
    }

    protected void registerListeners() {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                result = null;
                setVisible(false);
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            Object value = getResult();
            if (value != null) {
                result = value;
                setVisible(false);
            }
        } else if (e.getSource() == cancelButton) {
            result = null;
            setVisible(false);
        }
    }

    /** Shows the dialog and returns the entered entry, or null when it was cancelled. */
    public Object reset() {
        result = null;
        setBounds(computeBounds());
        setVisible(true);
        return result;
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /** A row: label, field and button, with the description below. */
    protected JPanel createFieldRow(String label, MultiLineLabel description, JTextField field, JButton button) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(label), c);
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(context == null ? field : context.createEditorComponent(field), c);
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(button, c);
        c.gridy = 1;
        c.gridx = 0;
        c.gridwidth = 3;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        panel.add(description, c);
        return panel;
    }

    /** False, after telling the user, when the field is empty. */
    protected boolean validateNotEmpty(JTextField field, String what) {
        if (field.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Please enter " + what + ".", getTitle(), JOptionPane.WARNING_MESSAGE);
            field.requestFocus();
            return false;
        }
        return true;
    }
}
