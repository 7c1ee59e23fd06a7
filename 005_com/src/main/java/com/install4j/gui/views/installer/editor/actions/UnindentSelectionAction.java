/*
 * Action that removes one level of indentation from the selected lines by calling
 * unindentSelection. It uses the default small icon and takes its accelerator from the schema
 * entry "Unindent Selection".
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class UnindentSelectionAction extends EditorAction<BaseCodeEditor> {

    public UnindentSelectionAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Unindent Selection");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        return "Unindent Selection";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().unindentSelection();
    }
}
