/*
 * Action that asks the user for a line number and moves there, delegating to promptGotoLine.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GoToLineAction extends EditorAction<BaseCodeEditor> {

    public GoToLineAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Go To Line");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        // The schema key is "Goto Line", which differs from the display name "Go To Line", and the
        // lookup uses this exact string.
        return "Goto Line";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().promptGotoLine();
    }
}
