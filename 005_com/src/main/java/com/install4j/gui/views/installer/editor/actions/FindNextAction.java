/*
 * Action that jumps to the next search match by calling the editor's findNext. It has the default
 * small icon, and its keyboard accelerator is resolved from the schema entry with the same name.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FindNextAction extends EditorAction<BaseCodeEditor> {
    public FindNextAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Find Next Occurrence");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Find Next Occurrence";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().findNext();
    }
}
