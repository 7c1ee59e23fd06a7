package com.install4j.gui.views.tree.model;

import com.install4j.beans.ComponentItem;
import com.install4j.gui.views.tree.TextNode;

public class ComponentItemNode extends TextNode {
    private ComponentItem item;

    public ComponentItemNode(ComponentItem item) {
        super(item.getDisplayName(false));
        this.item = item;
    }

    /**
     * Renaming the node also renames the ComponentItem, which is held in the field named item. o
     * must not be null.
     */
    @Override
    public void setUserObject(Object o) {
        super.setUserObject(o);
        item.setName(o.toString());
    }

    public ComponentItem getItem() {
        return item;
    }
}
