package com.melmedor.gui.components.entrylist;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ConfigRoot;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits one kind of entry in an entry dialog. Subclasses have a constructor that takes the
 * {@link com.melmedor.config.ConfigProvider}, or none.
 */
public abstract class EntryEditorPanel extends JPanel {
    public abstract void setupComponents(EntryDialog entryDialog);

    public abstract ConfigComponent createEntry(ConfigRoot root);

    public abstract void loadEntry(ConfigComponent entry);

    public abstract void saveEntry(ConfigComponent entry);

    public abstract void clearFields();

    public boolean validateInput() {
        return true;
    }

    /**
     * Shows a message and focuses the field when it is empty.
     */
    protected boolean validateNotEmpty(JTextField textField, String name) {
        if (textField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please enter " + name + ".", "Missing value", JOptionPane.WARNING_MESSAGE);
            textField.requestFocusInWindow();
            return false;
        }
        return true;
    }
}
