/*
 * Action that pastes through a dialog by calling the editor's pasteWithDialog. It has no tooltip,
 * and its keyboard accelerator comes from the schema entry "Clipboard Paste with Dialog".
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

public class PasteWithDialogAction extends EditorAction<BaseCodeEditor> {

    public PasteWithDialogAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Paste With Dialog");
        putValue(SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Clipboard Paste with Dialog";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().pasteWithDialog();
    }
}
