package com.install4j.gui.views.installer.editor.code.actions;

import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.editor.actions.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Pick up recompiled custom code classes for code completion (menu and key map entry "Rescan Custom Code Class Files").
 */
public class RescanCustomCodeClassFilesAction extends EditorAction<JavaCodeEditor> {

    public RescanCustomCodeClassFilesAction(JavaCodeEditor editor) {
        super(editor);
        putValue(NAME, "Rescan Custom Code Class Files");
        putValue(SHORT_DESCRIPTION, "Pick up recompiled custom code classes for code completion");
    }

    @Override
    protected String getShortcutName() {
        return "Rescan Custom Code Class Files";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaCodeEditor editor = getEditor();
        editor.rescanCustomCodeClassFiles();
    }
}
