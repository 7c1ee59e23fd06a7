/*
 * Action that selects the whole editor content through selectAll. It uses the default small icon,
 * and its keyboard accelerator is resolved from the shortcut schema entry named "Select All".
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectAllAction extends EditorAction<BaseCodeEditor> {

    public SelectAllAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Select All");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Select All";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().selectAll();
    }
}
