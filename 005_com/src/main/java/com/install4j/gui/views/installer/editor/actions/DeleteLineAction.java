/*
 * Action that removes the editor's current line through deleteLine. The call runs later on the
 * event dispatch thread, and the accelerator comes from the shortcut schema entry of the same
 * name.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class DeleteLineAction extends EditorAction<BaseCodeEditor> {

    public DeleteLineAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Delete Current Line");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Delete Current Line";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Queued with invokeLater so deleteLine runs only after the event that triggered this
        // action has finished dispatching.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getEditor().deleteLine();
            }
        });
    }
}
