/*
 * Check box style action that switches the editor between rectangular and normal selection.
 * updateMenuItem keeps a check box menu item in step with the editor's current mode.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public class RectangularSelectionAction extends EditorAction<BaseCodeEditor> {

    public RectangularSelectionAction(BaseCodeEditor editor) {
        super(editor);
        putValue(AbstractAction.NAME, "Rectangular Selection");
        putValue(AbstractAction.SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    protected String getShortcutName() {
        // The schema entry is "Toggle Rectangular Selection", while the display name lacks
        // "Toggle".
        return "Toggle Rectangular Selection";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseCodeEditor editor = getEditor();
        // Flips the current mode, so each invocation reverses the previous one.
        editor.setSelectionRectangular(!editor.isSelectionRectangular());
    }

    @Override
    public void updateMenuItem(JCheckBoxMenuItem menuItem) {
        // Shows the editor's real mode rather than the last toggle, so changes made elsewhere are
        // reflected too.
        menuItem.setSelected(getEditor().isSelectionRectangular());
    }

}
