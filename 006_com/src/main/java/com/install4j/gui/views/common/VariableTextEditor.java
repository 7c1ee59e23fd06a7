/*
 * Edits table cells through a text field shown inside a component built by a TextFieldWrapper.
 * When editing stops or is cancelled, focus is handed back to a parent component.
 */
package com.install4j.gui.views.common;

import com.welneria.framework.gui.FocusDefaultCellEditor;
import com.melmedor.wizard.common.TextFieldWrapper;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class VariableTextEditor extends FocusDefaultCellEditor {
    private JTextField textField;
    private JComponent parent;
    private TextFieldWrapper wrapper;

    public VariableTextEditor(JTextField textField, FocusDefaultCellEditor.TextValidator textValidator, JComponent parent,
                              TextFieldWrapper wrapper) {
        // These are set before init runs, so any overridden method reached from init already sees
        // them.
        this.textField = textField;
        this.parent = parent;
        this.wrapper = wrapper;
        init(textField, textValidator);
    }

    @Override
    public boolean stopCellEditing() {
        boolean result = super.stopCellEditing();
        // Focus goes back to the parent only when the base editor accepts the stop; if it refuses,
        // focus stays in the editor.
        if (result) parent.requestFocus();
        return result;
    }

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
        // Cancelling has no result to check, so focus returns to the parent every time.
        parent.requestFocus();
    }

    public JTextField getTextField() {
        return textField;
    }

    @Override
    protected JComponent createEditorComponent(JTextField textField) {
        // wrapper is used without a null check, so it must be non-null here.
        JComponent editorComp = wrapper.wrapTextField(textField);

        // Making the wrapper panel a non-focusable focus cycle root, and its other direct children
        // unfocusable, leaves the text field as the only Tab stop.
        editorComp.setFocusable(false);
        editorComp.setFocusCycleRoot(true);
        for (int i = 0; i < editorComp.getComponentCount(); i++) {
            Component comp = editorComp.getComponent(i);
            if (comp != textField) {
                comp.setFocusable(false);
            }
        }
        return editorComp;
    }
}
