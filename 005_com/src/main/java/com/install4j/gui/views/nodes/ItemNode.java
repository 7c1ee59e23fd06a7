/*
 * Content node that carries a file entry and passes an empty string as its name.
 */
package com.install4j.gui.views.nodes;

import com.install4j.files.AbstractFileEntry;
import com.install4j.gui.views.definitiontree.ContentNode;

public class ItemNode extends ContentNode {

    private AbstractFileEntry item;

    public ItemNode(AbstractFileEntry item) {
        super("");
        this.item = item;
    }

    public AbstractFileEntry getItem() {
        return item;
    }
}
