package com.install4j.gui.views.tree.model;

import com.install4j.beans.ComponentFolder;
import com.install4j.gui.views.tree.FolderNode;

public class ItemNode extends FolderNode {
    /* the item this node is associated with */
    private ComponentFolder item;

    public ItemNode(ComponentFolder item) {
        super(item.getDisplayName(false));
        this.item = item;
    }

    /**
     * Renaming the node also renames the backing ComponentFolder. o must not be null, because its
     * toString() is used.
     */
    @Override
    public void setUserObject(Object o) {
        super.setUserObject(o);
        item.setName(o.toString());
    }

    public ComponentFolder getItem() {
        return item;
    }
}
