/*
 * Abstract action whose default behaviour reinitializes the owning panel; subclasses provide its
 * name and icon.
 */
package com.install4j.gui.views.definitiontree.action;

import com.install4j.gui.views.definitiontree.EntryTreePanel;

import java.awt.event.ActionEvent;

public abstract class TreeCommandAction extends DefinitionAction {
    public TreeCommandAction(EntryTreePanel owner) {
        super(owner);
    }

    public void actionPerformed(ActionEvent e) {
        getTree().initialize();
    }
}
