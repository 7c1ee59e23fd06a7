package com.install4j.gui.views.installer.editor.code.actions;

import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.editor.actions.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Check the script for problems now (menu and key map entry "Inspect Code").
 */
public class ShowCodeInspectionAction extends EditorAction<JavaCodeEditor> {

    public ShowCodeInspectionAction(JavaCodeEditor editor) {
        super(editor);
        putValue(NAME, "Inspect Code");
        putValue(SHORT_DESCRIPTION, "Check the script for problems now");
    }

    @Override
    protected String getShortcutName() {
        return "Inspect Code";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaCodeEditor editor = getEditor();
        editor.inspectCode();
    }
}
