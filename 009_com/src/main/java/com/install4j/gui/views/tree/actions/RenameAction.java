/*
 * Tree action labelled "Rename Entry" that starts in-place editing on the definition panel. It
 * begins disabled until other code enables it.
 */
package com.install4j.gui.views.tree.actions;

import com.install4j.Dialogs;
import com.install4j.gui.views.tree.DefinitionTreePanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class RenameAction extends TreeAction {
    private static final Icon RENAME_ICON = Dialogs.RENAME_ICON;

    public RenameAction(DefinitionTreePanel tree) {
        super(tree);
        putValue(NAME, "Rename Entry");
        putValue(SMALL_ICON, RENAME_ICON);
        putValue(SHORT_DESCRIPTION, "Rename entry");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent evt) {
        getTree().startEditing();
    }
}
