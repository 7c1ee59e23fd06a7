/*
 * Tree action with a caller-supplied name and description that calls refreshDefinitions on the
 * definition panel when triggered. Its constructor leaves the enabled state unchanged.
 */
package com.install4j.gui.views.tree.actions;

import com.install4j.Dialogs;
import com.install4j.gui.views.tree.DefinitionTreePanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class NewEntryAction extends TreeAction {
    private static final Icon NEW_CONTENT_ICON = Dialogs.loadIcon("new_content_small.png");

    public NewEntryAction(DefinitionTreePanel tree, String name, String description) {
        super(tree);
        putValue(NAME, name);
        putValue(SMALL_ICON, NEW_CONTENT_ICON);
        putValue(SHORT_DESCRIPTION, description);
    }

    public void actionPerformed(ActionEvent evt) {
        getTree().refreshDefinitions();
    }
}
