package com.install4j.gui.views.installer.editor.code.actions;

import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.editor.actions.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Insert a code snippet from the code gallery (menu and key map entry "Insert From Code Gallery").
 */
public class InsertFromGalleryAction extends EditorAction<JavaCodeEditor> {

    public InsertFromGalleryAction(JavaCodeEditor editor) {
        super(editor);
        putValue(NAME, "Insert From Code Gallery");
        putValue(SHORT_DESCRIPTION, "Insert a code snippet from the code gallery");
    }

    @Override
    protected String getShortcutName() {
        return "Insert From Code Gallery";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaCodeEditor editor = getEditor();
        editor.insertFromGallery();
    }
}
