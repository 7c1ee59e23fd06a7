package com.install4j.gui.views.installer.editor.code.actions;

import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.editor.actions.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Compile the script again and show its problems (menu and key map entry "Test Compile").
 */
public class TestCompileAction extends EditorAction<JavaCodeEditor> {

    public TestCompileAction(JavaCodeEditor editor) {
        super(editor);
        putValue(NAME, "Test Compile");
        putValue(SHORT_DESCRIPTION, "Compile the script again and show its problems");
    }

    @Override
    protected String getShortcutName() {
        return "Test Compile";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaCodeEditor editor = getEditor();
        editor.testCompile();
        editor.inspectCode();
    }
}
