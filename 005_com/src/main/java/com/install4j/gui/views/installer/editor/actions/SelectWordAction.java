/*
 * Action that selects the word at the caret by calling selectWord. It uses the default small icon
 * and takes its accelerator from the schema entry "Select Word at Caret".
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectWordAction extends EditorAction<BaseCodeEditor> {

    public SelectWordAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Select Word at Caret");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Select Word at Caret";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().selectWord();
    }
}
