package com.install4j.gui.views.installer.editor.code.actions;

import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.editor.actions.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Show the code completion proposals at the caret (menu and key map entry "Complete Code").
 */
public class CompleteCodeAction extends EditorAction<JavaCodeEditor> {

    public CompleteCodeAction(JavaCodeEditor editor) {
        super(editor);
        putValue(NAME, "Complete Code");
        putValue(SHORT_DESCRIPTION, "Show the code completion proposals at the caret");
    }

    @Override
    protected String getShortcutName() {
        return "Complete Code";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaCodeEditor editor = getEditor();
        editor.completeCode(true);
    }
}
