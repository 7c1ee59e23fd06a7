/*
 * Menu and toolbar action that copies the editor's selected text to the clipboard by delegating to
 * clipboardCopy. The base class finds its accelerator in the active shortcut schema under the name
 * returned below.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class CopyAction extends EditorAction<BaseCodeEditor> {

    /**
     * Loaded once when the class initializes and shared by every CopyAction instance.
     */
    private static final Icon copyIcon = Install4jGui.loadIcon("copy_16.png");

    public CopyAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Copy");
        putValue(SHORT_DESCRIPTION, "Copy selected text to clipboard");
        putValue(SMALL_ICON, copyIcon);
    }

    @Override
    protected String getShortcutName() {
        // The schema lookup uses this exact string, so it must match the entry name in the
        // shortcut schema.
        return "Clipboard Copy";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().clipboardCopy();
    }
}
