package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

/**
 * The whole lines a line-based editor action works on.
 */
class LineRange {

    /**
     * First and last line of the selection, or the caret line twice.
     */
    static int[] selectedLines(BaseCodeEditor editor) {
        if (!editor.getSelectionModel().hasSelection()) {
            int line = editor.getLineOfOffset(editor.getCaretPosition());
            return new int[] {line, line};
        }
        int first = editor.getLineOfOffset(editor.getSelectionStart());
        int last = editor.getLineOfOffset(editor.getSelectionEnd());
        // a selection that ends at the start of a line leaves that line out
        if (last > first && editor.getLineStartOffset(last) == editor.getSelectionEnd()) {
            last--;
        }
        return new int[] {first, last};
    }

    /**
     * Replaces the lines with the text (without the final line break) as one undoable edit.
     */
    static void replaceLines(BaseCodeEditor editor, int[] lines, String text) {
        int start = editor.getLineStartOffset(lines[0]);
        editor.select(start, editor.getLineEndOffset(lines[1]));
        editor.setSelectedText(text);
    }
}
