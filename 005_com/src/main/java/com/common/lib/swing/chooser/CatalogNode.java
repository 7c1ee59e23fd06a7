package com.common.lib.swing.chooser;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A leaf of a catalog: one entry that can be chosen, with a text that describes it.
 */
public abstract class CatalogNode<T> extends DefaultMutableTreeNode {

    public CatalogNode() {
        super(null, false);
    }

    public abstract T getEntry();

    public abstract String getDescription();
}
