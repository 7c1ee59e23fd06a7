/*
 * Action that opens find and replace in the editor through replace(). It has an icon loaded once
 * per class and the tooltip "Find and replace text", and its accelerator comes from the "Replace"
 * schema entry.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ReplaceAction extends EditorAction<BaseCodeEditor> {

    private static final Icon replaceIcon = Install4jGui.loadIcon("replace_16.png");

    public ReplaceAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Replace");
        putValue(SHORT_DESCRIPTION, "Find and replace text");
        putValue(SMALL_ICON, replaceIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Replace";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().replace();
    }
}
