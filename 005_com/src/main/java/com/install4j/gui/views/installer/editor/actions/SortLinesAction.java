package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sort the selected lines, or all lines.
 */
public class SortLinesAction extends EditorAction<BaseCodeEditor> {

    public SortLinesAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Sort Lines");
        putValue(SHORT_DESCRIPTION, "Sort the selected lines, or all lines");
    }

    @Override
    protected String getShortcutName() {
        return "Sort Lines";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseCodeEditor editor = getEditor();
        int[] lines = editor.getSelectionModel().hasSelection() ? LineRange.selectedLines(editor) : new int[] {0, editor.getLineCount() - 1};
        List<String> texts = new ArrayList<String>();
        for (int line = lines[0]; line <= lines[1]; line++) {
            texts.add(editor.getLineText(line));
        }
        Collections.sort(texts);
        StringBuilder result = new StringBuilder();
        for (String text : texts) {
            result.append(result.length() > 0 ? "\n" : "").append(text);
        }
        LineRange.replaceLines(editor, lines, result.toString());
    }
}
