/*
 * A tree node whose user object is its name; findParentNode looks for it and canDropInside accepts
 * only it as a parent.
 */
package com.install4j.gui.views.definitiontree;

/**
 * Tree node that holds a name
 */
public class NamedNode extends DefinitionTreeNode implements Nameable {
    public NamedNode(String name) {
        super(name);
    }

    public String getName() {
        return (String) getUserObject();
    }

    /**
     * Compares in reverse: the argument's name against this node's name. A node that is not a
     * NamedNode compares as equal.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof NamedNode) {
            return ((NamedNode) o).getName().compareTo(getName());
        } else
            return 0;
    }

    /**
     * Equality depends on the name alone.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof NamedNode && ((NamedNode) obj).getName().equals(getName());
    }
}
