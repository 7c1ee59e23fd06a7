/*
 * Action that pastes clipboard contents into the editor by calling clipboardPaste. It has its own
 * icon and tooltip, and its accelerator is resolved from the "Clipboard Paste" schema entry.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class PasteAction extends EditorAction<BaseCodeEditor> {

    /**
     * Loaded once per class and shared by every PasteAction.
     */
    private static final Icon pasteIcon = Install4jGui.loadIcon("paste_16.png");

    public PasteAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Paste");
        putValue(SHORT_DESCRIPTION, "Paste copied text to clipboard");
        putValue(SMALL_ICON, pasteIcon);
    }

    @Override
    protected String getShortcutName() {
        // Key into the shortcut schema, which differs from the display name "Paste".
        return "Clipboard Paste";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().clipboardPaste();
    }
}
