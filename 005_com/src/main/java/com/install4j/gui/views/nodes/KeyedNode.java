/*
 * Named definition node that also supplies a key, which FileTreeModel uses as file set id.
 */
package com.install4j.gui.views.nodes;

import com.install4j.gui.views.definitiontree.NamedNode;

public abstract class KeyedNode extends NamedNode {
    protected KeyedNode(String name) {
        super(name);
    }

    public abstract String getKey();
}
