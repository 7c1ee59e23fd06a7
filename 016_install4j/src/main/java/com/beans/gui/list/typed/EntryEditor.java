package com.beans.gui.list.typed;

import com.beans.model.ConfigBean;
import com.beans.model.ConfigContext;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editor of one kind of entry in a TypedEntryDialog. The dialog creates it through its
 * no-argument constructor, calls initComponents once, and then loadFrom or clear before it is
 * shown and isInputValid and saveTo when it is confirmed.
 */
public abstract class EntryEditor extends JPanel {
    private TypedEntryDialog dialog;

    void setDialog(TypedEntryDialog dialog) {
        this.dialog = dialog;
    }

    public TypedEntryDialog getDialog() {
        return dialog;
    }

    public abstract void initComponents(TypedEntryDialog entryDialog);

    /**
     * A new, empty entry of the kind this editor edits.
     */
    public abstract ConfigBean createBean(ConfigContext context);

    public abstract void loadFrom(ConfigBean configEntry);

    public abstract void saveTo(ConfigBean configEntry);

    public abstract void clear();

    public abstract boolean isInputValid();

    /**
     * False, after telling the user to enter what is missing, when the field is blank.
     */
    protected boolean checkNotEmpty(JTextField field, String what) {
        if (field.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Please enter " + what + ".", "Missing input", JOptionPane.ERROR_MESSAGE);
            field.requestFocus();
            return false;
        }
        return true;
    }
}
