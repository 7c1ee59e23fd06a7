/*
 * Starts in-place renaming of the selected entry through the owning panel, bound to the shortcut
 * mask plus R.
 */
package com.install4j.gui.views.definitiontree.action;

import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.gui.views.definitiontree.EntryTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class RenameAction extends DefinitionAction {

    private static final Icon RENAME_ICON = Install4jGui.loadIcon("name_edit_16.png");

    public RenameAction(EntryTreePanel tree) {
        super(tree);
        putValue(NAME, "Rename Entry");
        putValue(SMALL_ICON, RENAME_ICON);
        putValue(SHORT_DESCRIPTION, "Rename entry");
        // RENAME_KEY is declared below, but static fields are set up when the class initializes,
        // before any constructor runs, so it is already set here.
        putValue(ACCELERATOR_KEY, RENAME_KEY);
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        getTree().startEditingSelected();
    }

    private static final KeyStroke RENAME_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyMasks.SHORTCUT_MASK);
}
