package com.install4j.gui.views.installer.editor.code.actions;

import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.editor.actions.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Configure code completion, problem display and the JDK for code analysis (menu and key map entry "Java Editor Settings").
 */
public class CodeCompletionSettingsAction extends EditorAction<JavaCodeEditor> {

    public CodeCompletionSettingsAction(JavaCodeEditor editor) {
        super(editor);
        putValue(NAME, "Java Editor Settings");
        putValue(SHORT_DESCRIPTION, "Configure code completion, problem display and the JDK for code analysis");
    }

    @Override
    protected String getShortcutName() {
        return "Java Editor Settings";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaCodeEditor editor = getEditor();
        editor.showCodeCompletionSettings();
    }
}
