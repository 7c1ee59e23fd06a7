package com.install4j.gui.views.installer.code.editor.model;

/**
 * An error or warning found in the edited script, with its range in the editor's text.
 */
public class EditorProblem {
    private final String message;
    private final boolean error;
    private final int startOffset;
    private final int endOffset;

    public EditorProblem(String message, boolean error, int startOffset, int endOffset) {
        this.message = message;
        this.error = error;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }

    public boolean isWarning() {
        return !error;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public String toString() {
        return (error ? "Error: " : "Warning: ") + message;
    }
}
