/*
 * Action that adds an extra installation root to the files tree, shown with the same icon the
 * renderer gives root nodes.
 */
package com.install4j.gui.views.files2;

import com.install4j.gui.views.tree.actions.TreeAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AddRootAction extends TreeAction {
    private static final Icon addRootIcon = FilesTreeRenderer.EXTRA_ROOT_ICON;

    public AddRootAction(FilesStep filesStep) {
        super(filesStep);
        putValue(NAME, "New Root");
        putValue(SMALL_ICON, addRootIcon);
        putValue(SHORT_DESCRIPTION, "Add a new installation root");
    }

    /**
     * Delegates to addInstallationRoot, which asks the user to confirm before adding anything.
     */
    public void actionPerformed(ActionEvent e) {
        ((FilesStep)getTree()).addInstallationRoot();
    }

}
