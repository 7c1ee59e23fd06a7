// Stand-in for the JIDE commercial code editor's SyntaxDocument: the plain text document of a CodeEditor, with its TokenMarker and the undo manager that records its edits.
package com.jidesoft.editor;

import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

import com.jidesoft.editor.tokenmarker.TokenMarker;

public class SyntaxDocument extends PlainDocument {

    private TokenMarker tokenMarker;
    private UndoManager undoManager;

    public TokenMarker getTokenMarker() {
        return tokenMarker;
    }

    public void setTokenMarker(TokenMarker tokenMarker) {
        this.tokenMarker = tokenMarker;
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    /** The manager is told of every later edit; a previous one is no longer told. */
    public void setUndoManager(UndoManager undoManager) {
        if (this.undoManager != null) {
            removeUndoableEditListener(this.undoManager);
        }
        this.undoManager = undoManager;
        if (undoManager != null) {
            addUndoableEditListener(undoManager);
        }
    }

    /** The 0-based line that holds the offset. */
    public int getLineNumber(int offset) {
        return getDefaultRootElement().getElementIndex(offset);
    }
}
