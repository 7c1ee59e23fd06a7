/*
 * Generic action that finds the code editor behind an event. Only if that editor is an instance of
 * the expected class does it build a concrete action for it and forward the event. Editors of
 * other types, and a null action from createAction, make it do nothing.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.action.InputHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class TypedEditorAction<T extends BaseCodeEditor> extends AbstractAction {
    /**
     * Kept for a runtime type check, because the generic parameter is erased.
     */
    private Class<T> editorClass;

    protected TypedEditorAction(Class<T> editorClass) {
        this.editorClass = editorClass;
    }

    protected abstract Action createAction(T editor);

    @Override
    public void actionPerformed(ActionEvent e) {
        CodeEditor editor = InputHandler.getCodeEditor(e);
        // A subclass editor is accepted as well, because isAssignableFrom allows subtypes.
        if (editorClass.isAssignableFrom(editor.getClass())) {
            Action action = createAction(editorClass.cast(editor));
            if (action != null) {
                action.actionPerformed(e);
            }
        }
    }
}
