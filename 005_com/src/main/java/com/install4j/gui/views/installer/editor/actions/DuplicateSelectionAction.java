/*
 * Action that duplicates the editor's current selection through duplicateSelection. It has no
 * tooltip, and its accelerator is looked up in the shortcut schema.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

public class DuplicateSelectionAction extends EditorAction<BaseCodeEditor> {

    public DuplicateSelectionAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Duplicate Selection");
        putValue(SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        // The schema lookup uses this exact string, which is independent of the display name set
        // in the constructor.
        return "Duplication Selection";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().duplicateSelection();
    }
}
