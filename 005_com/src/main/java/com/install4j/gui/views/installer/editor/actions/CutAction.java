/*
 * Action that cuts the editor's selected text to the clipboard by calling clipboardCut. The base
 * class resolves its keyboard accelerator from the active shortcut schema through the name
 * returned here.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class CutAction extends EditorAction<BaseCodeEditor> {

    /**
     * Shared by all instances and loaded once per class.
     */
    private static final Icon cutIcon = Install4jGui.loadIcon("cut_16.png");

    public CutAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Cut");
        putValue(SHORT_DESCRIPTION, "Cut selected text to clipboard");
        putValue(SMALL_ICON, cutIcon);
    }

    @Override
    protected String getShortcutName() {
        // This is the key into the shortcut schema, not the display name.
        return "Clipboard Cut";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().clipboardCut();
    }
}
