/*
 * Text node with an empty label that carries a project Entry, returned by getData.
 */
package com.install4j.gui.views.nodes;

import com.install4j.beans.Entry;
import com.install4j.gui.views.tree.TextNode;

public class DataNode extends TextNode {
    private Entry data;

    public DataNode(Entry data) {
        super("");
        this.data = data;
    }

    public Entry getData() {
        return data;
    }
}
