package com.install4j.gui.views.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Builds a modal dialog that asks for one line of text, e.g. a password. show returns the text,
 * or null if the dialog was cancelled. A validator may refuse the text and keep the dialog open.
 */
public class InputDialogBuilder {

    public interface Validator {
        boolean isValid(String value, JDialog dialog);
    }

    private final Frame owner;
    private String message = "";
    private String error;
    private String title = "";
    private boolean password;
    private Validator validator;

    public InputDialogBuilder(Frame owner) {
        this.owner = owner;
    }

    public InputDialogBuilder message(String message) {
        this.message = message;
        return this;
    }

    /**
     * An error from a previous attempt, shown above the message. Null shows none.
     */
    public InputDialogBuilder error(String error) {
        this.error = error;
        return this;
    }

    public InputDialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    public InputDialogBuilder password(boolean password) {
        this.password = password;
        return this;
    }

    public InputDialogBuilder validator(Validator validator) {
        this.validator = validator;
        return this;
    }

    public String show() {
        final JDialog dialog = new JDialog(owner, title, true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        final JTextField field = password ? new JPasswordField(30) : new JTextField(30);
        final String[] result = new String[1];
        JPanel labels = new JPanel(new GridLayout(0, 1));
        if (error != null) {
            JLabel errorLabel = new JLabel(error);
            errorLabel.setForeground(Color.RED);
            labels.add(errorLabel);
        }
        labels.add(new JLabel(message));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            String value = field.getText();
            if (validator == null || validator.isValid(value, dialog)) {
                result[0] = value;
                dialog.dispose();
            }
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(labels, BorderLayout.NORTH);
        content.add(field, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        return result[0];
    }
}
