/*
 * Action that moves to the previous search match through findPrevious. It uses the default small
 * icon, and its accelerator is taken from the shortcut schema entry with the identical name.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FindPreviousAction extends EditorAction<BaseCodeEditor> {
    public FindPreviousAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Find Previous Occurrence");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Find Previous Occurrence";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().findPrevious();
    }
}
