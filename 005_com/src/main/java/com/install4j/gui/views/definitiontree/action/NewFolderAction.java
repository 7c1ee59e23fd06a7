/*
 * Asks the owning panel to add a new entry, bound to the shortcut mask plus Shift+F.
 */
package com.install4j.gui.views.definitiontree.action;

import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.gui.views.definitiontree.EntryTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class NewFolderAction extends DefinitionAction {

    private static final Icon NEW_FOLDER_ICON = Install4jGui.loadIcon("new_folder_small.png");
    private static final KeyStroke NEW_FOLDER_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyMasks.SHORTCUT_MASK | InputEvent.SHIFT_MASK);

    public NewFolderAction(EntryTreePanel tree) {
        super(tree);
        putValue(NAME, "New Folder");
        putValue(SMALL_ICON, NEW_FOLDER_ICON);
        putValue(SHORT_DESCRIPTION, "Create a new folder");
        // Unlike the delete, edit and rename actions, this one is never disabled in its
        // constructor, so it can be used from the start.
        putValue(ACCELERATOR_KEY, NEW_FOLDER_KEY);
    }

    public void actionPerformed(ActionEvent e) {
        getTree().addEntry();
    }
}
