/*
 * Action that opens the editor's find function through find(). It carries an icon loaded once per
 * class and the tooltip "Find text", and its accelerator comes from the schema entry "Find".
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class FindAction extends EditorAction<BaseCodeEditor> {
    /**
     * Static, so every FindAction shares one loaded icon.
     */
    private static final Icon findIcon = Install4jGui.loadIcon("find_16.png");

    public FindAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Find");
        putValue(SHORT_DESCRIPTION, "Find text");
        putValue(SMALL_ICON, findIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Find";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().find();
    }
}
