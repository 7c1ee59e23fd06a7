/*
 * Base for the tree's actions, holding the EntryTreePanel that each subclass forwards its work to.
 */
package com.install4j.gui.views.definitiontree.action;

import com.common.framework.swing.ActionTarget;
import com.install4j.gui.views.definitiontree.EntryTreePanel;

public abstract class DefinitionAction extends ActionTarget {
    private EntryTreePanel owner;

    protected DefinitionAction(EntryTreePanel owner) {
        this.owner = owner;
    }

    protected EntryTreePanel getTree() {
        return owner;
    }


}
