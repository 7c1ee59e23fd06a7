package com.install4j.gui.views.tree.model;

import com.install4j.beans.ComponentItem;
import com.install4j.gui.views.tree.TextNode;

public class ComponentItemNode extends TextNode {
    private ComponentItem folder;

    public ComponentItemNode(ComponentItem item) {
        super(item.getDisplayName(false));
        this.folder = item;
    }

    /**
     * Renaming the node also renames the ComponentItem, which is held in the field named folder. o
     * must not be null.
     */
    @Override
    public void setUserObject(Object o) {
        super.setUserObject(o);
        folder.setName(o.toString());
    }

    public ComponentItem getFolder() {
        return folder;
    }
}
