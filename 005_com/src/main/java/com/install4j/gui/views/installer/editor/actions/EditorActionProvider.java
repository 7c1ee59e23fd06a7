package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import javax.swing.Action;

/**
 * A key map entry that runs the action a given kind of editor holds.
 */
public abstract class EditorActionProvider<T extends BaseCodeEditor> extends TypedEditorAction<T> {

    protected EditorActionProvider(Class<T> editorClass) {
        super(editorClass);
    }

    protected abstract Action getAction(T editor);

    @Override
    protected Action createAction(T editor) {
        return getAction(editor);
    }
}
