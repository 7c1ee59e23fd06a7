package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

/**
 * Replace every occurrence of a text.
 */
public class ReplaceAllAction extends EditorAction<BaseCodeEditor> {

    public ReplaceAllAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Replace All");
        putValue(SHORT_DESCRIPTION, "Replace every occurrence of a text");
    }

    @Override
    protected String getShortcutName() {
        return "Replace All";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().replace();
    }
}
