/*
 * Opens the selected entry through the owning panel and tells it what triggered the request. The
 * Enter key is the accelerator.
 */
package com.install4j.gui.views.definitiontree.action;

import com.install4j.Install4jGui;
import com.install4j.gui.views.definitiontree.EditTrigger;
import com.install4j.gui.views.definitiontree.EntryTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.KeyStroke;

public class EditAction extends DefinitionAction {

    private static final KeyStroke EDIT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    private static final Icon EDIT_SMALL_ICON = Install4jGui.loadIcon("item_edit_small.png");
    private static final Icon EDIT_LARGE_ICON = Install4jGui.loadIcon("item_edit_tb.png");

    public EditAction(EntryTreePanel tree) {
        super(tree);
        putValue(NAME, "Edit Entry");
        putValue(SMALL_ICON, EDIT_SMALL_ICON);
        // The large toolbar icon is stored under a custom "largeIcon" key, alongside the standard
        // Action keys.
        putValue("largeIcon", EDIT_LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Edit entry");
        putValue(ACCELERATOR_KEY, EDIT_KEY);
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        EditTrigger editTrigger;
        // An event whose source is the JTree comes from the accelerator key binding; any other
        // source, such as a button or menu item, counts as BUTTON.
        if (e.getSource() instanceof JTree) {
            editTrigger = EditTrigger.ACCELERATOR;
        } else {
            editTrigger = EditTrigger.BUTTON;
        }
        getTree().activateSelection(editTrigger);
    }
}
