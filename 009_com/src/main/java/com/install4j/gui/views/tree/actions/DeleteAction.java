/*
 * Tree action labelled "Delete Entry" that asks the definition panel to delete its selection. It
 * starts disabled, so other code must enable it.
 */
package com.install4j.gui.views.tree.actions;

import com.install4j.gui.views.tree.DefinitionTreePanel;
import com.ui.widgets.ComponentStyler;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class DeleteAction extends TreeAction {
    public DeleteAction(DefinitionTreePanel tree) {
        super(tree);
        putValue(NAME, "Delete Entry");
        putValue(SMALL_ICON, DELETE_ICON);
        putValue(SHORT_DESCRIPTION, "Delete entry");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent evt) {
        getTree().deleteSelected();
    }

    /**
     * This static field is initialized when the class loads, before any constructor runs.
     */
    private static final Icon DELETE_ICON = ComponentStyler.DELETE_ICON;
}
