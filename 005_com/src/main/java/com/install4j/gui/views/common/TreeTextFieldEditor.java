package com.install4j.gui.views.common;

import com.common.swing.fields.FieldDecorator;
import com.ui.widgets.CellEditorBase;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

/**
 * Edits the name of a tree node in a text field; the validator must accept the new name before
 * the edit is committed.
 */
public class TreeTextFieldEditor extends CellEditorBase implements TreeCellEditor {
    private final Validator validator;
    private final JComponent editorComponent;
    private int clickCountToStart = 2;
    private Object oldValue;

    public TreeTextFieldEditor(JTextField textField, Validator validator, JTree tree, FieldDecorator decorator) {
        super(textField, null, null, tree);
        this.validator = validator;
        this.editorComponent = decorator != null ? decorator.createTextFieldComponent(textField) : textField;
        // Enter in the field ends the edit, as with Swing's default tree cell editor.
        textField.addActionListener(e -> stopCellEditing());
    }

    public JTextField getField() {
        return textField;
    }

    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        if (event instanceof MouseEvent) {
            return ((MouseEvent)event).getClickCount() >= clickCountToStart;
        }
        return true;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        oldValue = value;
        textField.setText(value == null ? "" : value.toString());
        return getEditorComponent();
    }

    @Override
    protected Component getEditorComponent() {
        return editorComponent;
    }

    @Override
    public boolean stopCellEditing() {
        if (validator != null && !validator.validateName(this, textField.getText(), oldValue)) {
            return false;
        }
        return super.stopCellEditing();
    }
}
