/*
 * Action that merges lines in the editor by calling joinLines. It uses the default small icon, and
 * its accelerator is looked up in the shortcut schema under the name "Join Lines".
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class JoinLinesAction extends EditorAction<BaseCodeEditor> {

    public JoinLinesAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Join Lines");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Join Lines";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().joinLines();
    }
}
