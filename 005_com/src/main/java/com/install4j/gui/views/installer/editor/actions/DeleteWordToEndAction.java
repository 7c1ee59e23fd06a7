/*
 * Action that deletes from the caret to the word end by calling the editor's deleteWord. The call
 * is queued on the event dispatch thread, and the shortcut name doubles as the schema key.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class DeleteWordToEndAction extends EditorAction<BaseCodeEditor> {

    public DeleteWordToEndAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Delete to Word End");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Delete to Word End";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Runs deleteWord in a later event dispatch turn, after the triggering key or menu event
        // has been handled.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getEditor().deleteWord();
            }
        });
    }
}
