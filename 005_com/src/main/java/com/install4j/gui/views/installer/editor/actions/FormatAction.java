package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

/**
 * Indent the selected lines, or all lines, by their brace depth.
 */
public class FormatAction extends EditorAction<BaseCodeEditor> {

    public FormatAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Reformat Code");
        putValue(SHORT_DESCRIPTION, "Indent the selected lines, or all lines, by their brace depth");
    }

    @Override
    protected String getShortcutName() {
        return "Reformat Code";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseCodeEditor editor = getEditor();
        int[] lines = editor.getSelectionModel().hasSelection() ? LineRange.selectedLines(editor) : new int[] {0, editor.getLineCount() - 1};
        int depth = 0;
        for (int line = 0; line < lines[0]; line++) {
            depth += braceBalance(editor.getLineText(line));
        }
        StringBuilder result = new StringBuilder();
        for (int line = lines[0]; line <= lines[1]; line++) {
            String text = editor.getLineText(line).trim();
            int balance = braceBalance(text);
            int indent = Math.max(0, text.startsWith("}") ? depth - 1 : depth);
            StringBuilder indented = new StringBuilder();
            for (int i = 0; i < indent * editor.getTabSize() && text.length() > 0; i++) {
                indented.append(' ');
            }
            result.append(line > lines[0] ? "\n" : "").append(indented).append(text);
            depth = Math.max(0, depth + balance);
        }
        LineRange.replaceLines(editor, lines, result.toString());
    }

    private static int braceBalance(String text) {
        int balance = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{') {
                balance++;
            } else if (c == '}') {
                balance--;
            }
        }
        return balance;
    }
}
