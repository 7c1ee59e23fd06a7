/*
 * Base for tree actions, holding the definition panel that each subclass's actionPerformed calls
 * into.
 */
package com.install4j.gui.views.tree.actions;

import com.install4j.gui.views.tree.DefinitionTreePanel;
import com.ui.swing.widgets.ComponentAction;

public abstract class TreeAction extends ComponentAction {
    private DefinitionTreePanel tree;

    protected TreeAction(DefinitionTreePanel tree) {
        this.tree = tree;
    }

    protected DefinitionTreePanel getTree() {
        return tree;
    }
}
