/*
 * Tree action labelled "New Folder" that calls addEntry on the definition panel. Its static icon
 * is loaded at class initialization, even though it is declared after the constructor.
 */
package com.install4j.gui.views.tree.actions;

import com.install4j.Dialogs;
import com.install4j.gui.views.tree.DefinitionTreePanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class NewFolderAction extends TreeAction {
    public NewFolderAction(DefinitionTreePanel tree) {
        super(tree);
        putValue(NAME, "New Folder");
        putValue(SMALL_ICON, NEW_FOLDER_ICON);
        putValue(SHORT_DESCRIPTION, "Create a new folder");
    }

    private static final Icon NEW_FOLDER_ICON = Dialogs.loadIcon("new_folder_small.png");

    public void actionPerformed(ActionEvent evt) {
        getTree().addEntry();
    }
}
