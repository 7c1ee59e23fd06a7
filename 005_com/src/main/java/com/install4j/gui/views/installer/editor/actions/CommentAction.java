package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

/**
 * Comment or uncomment the selected lines.
 */
public class CommentAction extends EditorAction<BaseCodeEditor> {

    public CommentAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Comment/Uncomment Lines");
        putValue(SHORT_DESCRIPTION, "Comment or uncomment the selected lines");
    }

    @Override
    protected String getShortcutName() {
        return "Comment Lines";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseCodeEditor editor = getEditor();
        Object lineComment = editor.getDocument().getProperty("lineComment");
        String prefix = lineComment != null ? lineComment.toString() : "//";
        int[] lines = LineRange.selectedLines(editor);
        boolean allCommented = true;
        for (int line = lines[0]; line <= lines[1]; line++) {
            allCommented &= editor.getLineText(line).trim().startsWith(prefix);
        }
        StringBuilder result = new StringBuilder();
        for (int line = lines[0]; line <= lines[1]; line++) {
            String text = editor.getLineText(line);
            if (allCommented) {
                int index = text.indexOf(prefix);
                text = text.substring(0, index) + text.substring(index + prefix.length());
            } else {
                text = prefix + text;
            }
            result.append(line > lines[0] ? "\n" : "").append(text);
        }
        LineRange.replaceLines(editor, lines, result.toString());
    }
}
