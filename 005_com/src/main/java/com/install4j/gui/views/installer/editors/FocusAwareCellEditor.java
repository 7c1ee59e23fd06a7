/*
 * Edits table cells in a text field that is wrapped by a FieldDecorator. Focus that reaches the
 * wrapper is forwarded to the inner field. Each time the field gains focus it selects all of its
 * text, unless its previous focus loss was temporary. focusLost records that kind of loss, and
 * focusGained reads it.
 */
package com.install4j.gui.views.installer.editors;

import com.common.swing.fields.FieldDecorator;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

public class FocusAwareCellEditor extends TextFieldCellEditor implements FocusListener {

    private FieldDecorator componentDecorator;
    /**
     * True when the most recent focus loss of the text field was temporary; it suppresses
     * select-all on the next focus gain.
     */
    private boolean ignoreFocusLoss;

    public FocusAwareCellEditor(FieldDecorator componentDecorator) {
        this(String.class, componentDecorator);
    }

    public FocusAwareCellEditor(Class type, FieldDecorator componentDecorator) {
        super(type);
        this.componentDecorator = componentDecorator;
    }

    @Override
    protected JTextField createTextField() {
        JTextField tf = super.createTextField();
        // Registers the editor itself as the field's listener, so focusGained and focusLost below
        // receive the field's events.
        tf.addFocusListener(this);
        return tf;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField textField = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // These flags are put on the text field before it is handed to the decorator.
        textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        textField.putClientProperty("buttonFocussable", Boolean.FALSE);
        // The decorated wrapper, not the bare field, is what the table shows as the editor.
        JComponent result = componentDecorator.createTextFieldComponent(textField);
        applyFocusTraversalPolicy(result);
        return result;
    }

    protected void applyFocusTraversalPolicy(JComponent component) {
        // The wrapper must be focusable, or focus traversal could not land on it and be forwarded
        // to _textField.
        component.setFocusable(true);
        component.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                _textField.requestFocus();
            }
        });
    }

    public void focusGained(FocusEvent e) {
        // For example, after focus is lost temporarily, such as through window deactivation, and
        // then regained, the existing selection is kept instead of being replaced by select-all.
        if (!ignoreFocusLoss) {
            _textField.setSelectionStart(0);
            _textField.setSelectionEnd(_textField.getText().length());
            _textField.requestFocus();
        }
    }

    public void focusLost(FocusEvent e) {
        // Every loss overwrites the flag, so a later permanent loss turns select-all back on.
        ignoreFocusLoss = e.isTemporary();
    }
}
