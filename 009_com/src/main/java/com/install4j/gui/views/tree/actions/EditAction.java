/*
 * Tree action labelled "Edit Entry" that asks the definition panel to edit its selected entry.
 */
package com.install4j.gui.views.tree.actions;

import com.install4j.Dialogs;
import com.install4j.gui.views.tree.DefinitionTreePanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class EditAction extends TreeAction {
    private static final Icon EDIT_SMALL_ICON = Dialogs.loadIcon("item_edit_small.png");
    private static final Icon EDIT_LARGE_ICON = Dialogs.loadIcon("item_edit_tb.png");

    public EditAction(DefinitionTreePanel tree) {
        super(tree);
        putValue(NAME, "Edit Entry");
        putValue(SMALL_ICON, EDIT_SMALL_ICON);
        // The large icon uses the same "largeIcon" key as ItemListAction, for toolbar use.
        putValue("largeIcon", EDIT_LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Edit entry");
        // The action starts disabled and stays so until other code enables it.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent evt) {
        getTree().editSelected();
    }
}
