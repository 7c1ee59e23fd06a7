/*
 * Base tree node for the definition tree, adding a child-index lookup and an ordering under which
 * all nodes compare equal.
 */
package com.install4j.gui.views.definitiontree;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class DefinitionTreeNode extends DefaultMutableTreeNode implements Comparable {
    protected DefinitionTreeNode(Object userObject) {
        super(userObject);
    }

    public int indexOfChild(DefinitionTreeNode definitionTreeNode) {
        // The lookup uses the children vector's indexOf, which relies on equals.
        return children.indexOf(definitionTreeNode);
    }

    public int compareTo(Object o) {
        return 0;
    }
}
