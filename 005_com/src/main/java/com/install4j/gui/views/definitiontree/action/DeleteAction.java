/*
 * Deletes the selected entries through the owning panel when the plain Delete key is pressed or
 * the action is invoked.
 */
package com.install4j.gui.views.definitiontree.action;

import com.common.base.swing.ButtonStyles;
import com.install4j.gui.views.definitiontree.EntryTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class DeleteAction extends DefinitionAction {

    private static final KeyStroke DELETE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    private static final Icon DELETE_ICON = ButtonStyles.DELETE_ICON;

    public DeleteAction(EntryTreePanel tree) {
        super(tree);
        putValue(NAME, "Delete Entry");
        putValue(SMALL_ICON, DELETE_ICON);
        putValue(SHORT_DESCRIPTION, "Delete entry");
        putValue(ACCELERATOR_KEY, DELETE_KEY);
        // The action starts disabled, so it does nothing until something enables it.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        getTree().deleteSelected();
    }
}
