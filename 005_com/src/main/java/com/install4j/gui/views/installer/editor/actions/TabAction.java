package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

/**
 * Indent the selected lines, or insert a tab at the caret.
 */
public class TabAction extends EditorAction<BaseCodeEditor> {

    public TabAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Insert Tab");
        putValue(SHORT_DESCRIPTION, "Indent the selected lines, or insert a tab at the caret");
    }

    @Override
    protected String getShortcutName() {
        return "Insert Tab";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseCodeEditor editor = getEditor();
        String selectedText = editor.getSelectedText();
        if (selectedText != null && selectedText.indexOf('\n') >= 0) {
            editor.indentSelection();
        } else {
            editor.setSelectedText("\t");
        }
    }
}
