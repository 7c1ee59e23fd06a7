/*
 * Action that reverts editor changes by calling undo. It uses a shared undo icon and a tooltip,
 * and its keyboard accelerator is resolved from the "Undo" entry of the active shortcut schema.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.common.gui.base.icons.UndoIcons;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

public class UndoAction extends EditorAction<BaseCodeEditor> {

    public UndoAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Undo");
        putValue(SHORT_DESCRIPTION, "Undo changes in the editor");
        putValue(SMALL_ICON, UndoIcons.undoIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Undo";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().undo();
    }

}
