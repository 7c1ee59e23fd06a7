/*
 * Table cell editor that wraps the base class's text field in a component built by a
 * TextFieldDecorator and keeps keyboard focus on the inner field. createTextField registers this
 * object as the field's focus listener. Each call to getTableCellEditorComponent marks the field
 * with client properties, decorates it and makes the wrapper pass any focus it gains on to the
 * field. focusLost records whether the last loss was temporary, and focusGained selects the whole
 * text only when that flag is false.
 */
package com.install4j.gui.views.installer.editors;

import com.base.gui.fields.TextFieldDecorator;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

public class DecoratedTextFieldEditor extends TextFieldCellEditor implements FocusListener {
    /**
     * True when the text field's last focus loss was temporary, such as to a popup or another
     * window; focusGained then leaves the current selection alone.
     */
    private boolean focusTemporarilyLost;
    private TextFieldDecorator decorator;

    public DecoratedTextFieldEditor(TextFieldDecorator decorator) {
        this(String.class, decorator);
    }

    public DecoratedTextFieldEditor(Class c, TextFieldDecorator decorator) {
        super(c);
        this.decorator = decorator;
    }

    protected JTextField createTextField() {
        JTextField textField = super.createTextField();
        textField.addFocusListener(this);
        return textField;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField textField = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        textField.putClientProperty("buttonFocussable", Boolean.FALSE);

        JComponent c = decorator.decorate(textField);

        // The wrapper is made focusable and forwards focus, so tabbing into the cell lands in the
        // text field rather than in the decoration.
        applyFocusTraversalPolicy(c);
        return c;
    }

    /**
     * Protected so subclasses that wrap the decorated component again can give their outer panel
     * the same focus forwarding.
     */
    protected void applyFocusTraversalPolicy(JComponent panel) {
        panel.setFocusable(true);
        panel.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                _textField.requestFocus();
            }
        });
    }

    public void focusGained(FocusEvent e) {
        // Selecting all text on a real focus gain lets typing replace the old value; after a
        // temporary loss the user's selection is kept.
        if (!focusTemporarilyLost) {
            _textField.setSelectionStart(0);
            _textField.setSelectionEnd(_textField.getText().length());
            _textField.requestFocus();
        }
    }

    public void focusLost(FocusEvent e) {
        focusTemporarilyLost = e.isTemporary();
    }
}
