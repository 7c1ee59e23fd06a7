/*
 * Action that shows help for the code editor by calling its help method. It reuses the small icon
 * of the application's help contents action, and its accelerator comes from the "Help" schema
 * entry.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.actions.HelpContentsAction;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

public class HelpAction extends EditorAction<BaseCodeEditor> {

    public HelpAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Help");
        putValue(SHORT_DESCRIPTION, "Show Help");
        putValue(SMALL_ICON, HelpContentsAction.smallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Help";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().help();
    }

}
