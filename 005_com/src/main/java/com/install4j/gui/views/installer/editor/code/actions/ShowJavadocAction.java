package com.install4j.gui.views.installer.editor.code.actions;

import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.editor.actions.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Show the Javadoc of the class at the caret (menu and key map entry "Show Javadoc").
 */
public class ShowJavadocAction extends EditorAction<JavaCodeEditor> {

    public ShowJavadocAction(JavaCodeEditor editor) {
        super(editor);
        putValue(NAME, "Show Javadoc");
        putValue(SHORT_DESCRIPTION, "Show the Javadoc of the class at the caret");
    }

    @Override
    protected String getShortcutName() {
        return "Show Javadoc";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaCodeEditor editor = getEditor();
        editor.showJavadoc();
    }
}
