package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo history for a BaseCodeEditor that calls the editor's updateUndoAndRedo whenever the history
 * changes. This covers undo, redo, clearing and each added edit, so the editor's undo and redo
 * state can follow the manager.
 */
public class EditorUndoManager extends UndoManager {
    private BaseCodeEditor editor;

    public EditorUndoManager(BaseCodeEditor editor) {
        this.editor = editor;
        // Once more than 300 edits are held, UndoManager drops the oldest ones.
        setLimit(300);
    }

    @Override
    protected void undoTo(UndoableEdit edit) throws CannotUndoException {
        // Notifies only after the superclass has moved the history position, so the editor reads
        // the new state.
        super.undoTo(edit);
        notifyEditor();
    }

    @Override
    protected void redoTo(UndoableEdit edit) throws CannotRedoException {
        super.redoTo(edit);
        notifyEditor();
    }

    @Override
    public synchronized void discardAllEdits() {
        super.discardAllEdits();
        notifyEditor();
    }

    @Override
    public synchronized boolean addEdit(UndoableEdit anEdit) {
        try {
            // The finally block notifies the editor even when the edit is rejected with false or
            // an exception propagates.
            return super.addEdit(anEdit);
        } finally {
            notifyEditor();
        }
    }

    private void notifyEditor() {
        editor.updateUndoAndRedo();
    }
}
