/*
 * Action that starts the editor's quick search. It has the default small icon, and its accelerator
 * is looked up in the shortcut schema under the name "Quick Search".
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class QuickSearchAction extends EditorAction<BaseCodeEditor> {
    public QuickSearchAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Quick Search");
        putValue(Action.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Quick Search";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Starts the search with an empty string rather than any selected text.
        getEditor().quickSearch("");
    }
}
