/*
 * Action that toggles the letter case of the selection by calling toggleCase. updateEnabled ties
 * its enabled state to whether the editor currently has a selection.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

public class ToggleCaseAction extends EditorAction<BaseCodeEditor> {

    public ToggleCaseAction(BaseCodeEditor codeEditor) {
        super(codeEditor);
        putValue(NAME, "Toggle Case");
        putValue(SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Toggle Case";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().toggleCase();
    }

    @Override
    public void updateEnabled() {
        // Disabled when nothing is selected. Callers must invoke this to refresh the enabled
        // state, because it is not updated automatically.
        setEnabled(getEditor().getSelectionModel().hasSelection());
    }
}
