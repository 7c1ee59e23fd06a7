/*
 * Base tree node with a child index lookup; all nodes order as equal unless a subclass overrides
 * compareTo.
 */
package com.install4j.gui.views.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class EntryNode extends DefaultMutableTreeNode implements Comparable {
    protected EntryNode(Object userObject) {
        super(userObject);
    }

    /**
     * Uses equals, so a FolderNode matches the first sibling folder of the same name.
     */
    public int indexOfChild(EntryNode dropNode) {
        return children.indexOf(dropNode);
    }

    public int compareTo(Object o) {
        return 0;
    }
}
