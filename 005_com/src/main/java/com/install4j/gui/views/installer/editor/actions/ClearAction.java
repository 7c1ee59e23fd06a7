package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

/**
 * Delete the whole text.
 */
public class ClearAction extends EditorAction<BaseCodeEditor> {

    public ClearAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Clear");
        putValue(SHORT_DESCRIPTION, "Delete the whole text");
    }

    @Override
    protected String getShortcutName() {
        return "Clear";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseCodeEditor editor = getEditor();
        editor.selectAll();
        editor.setSelectedText("");
    }
}
