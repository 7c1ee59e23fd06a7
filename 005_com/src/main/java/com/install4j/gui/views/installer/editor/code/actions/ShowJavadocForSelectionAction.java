package com.install4j.gui.views.installer.editor.code.actions;

import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.editor.actions.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Show the overview of the API Javadoc (menu and key map entry "Show Javadoc Overview").
 */
public class ShowJavadocForSelectionAction extends EditorAction<JavaCodeEditor> {

    public ShowJavadocForSelectionAction(JavaCodeEditor editor) {
        super(editor);
        putValue(NAME, "Show Javadoc Overview");
        putValue(SHORT_DESCRIPTION, "Show the overview of the API Javadoc");
    }

    @Override
    protected String getShortcutName() {
        return "Show Javadoc Overview";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaCodeEditor editor = getEditor();
        editor.showJavadocOverview();
    }
}
