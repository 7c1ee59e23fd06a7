/*
 * Action that deletes a character in the editor. It defers the editor call to a later turn of the
 * event dispatch thread, and takes its accelerator from the "Delete" schema entry.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class DeleteCharAction extends EditorAction<BaseCodeEditor> {

    public DeleteCharAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Delete");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Delete";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // invokeLater queues deleteChar to run after the current event has been fully dispatched,
        // rather than inside actionPerformed.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getEditor().deleteChar();
            }
        });
    }
}
