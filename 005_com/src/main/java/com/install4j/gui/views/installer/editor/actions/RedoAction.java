/*
 * Action that re-applies undone editor changes by calling redo. It carries a shared redo icon and
 * a tooltip, and its accelerator comes from the "Redo" entry of the active shortcut schema.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.common.gui.base.icons.RedoIcons;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

public class RedoAction extends EditorAction<BaseCodeEditor> {

    public RedoAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Redo");
        putValue(SHORT_DESCRIPTION, "Redo undone changes in the editor");
        putValue(SMALL_ICON, RedoIcons.redoIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Redo";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().redo();
    }

}
