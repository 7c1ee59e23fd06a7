/*
 * Folder node in the definition tree that mirrors a ComponentFolder, so renaming the node also
 * renames the folder.
 */
package com.install4j.gui.views.tree.model;

import com.install4j.beans.ComponentFolder;
import com.install4j.gui.views.tree.FolderNode;

public class ItemNode extends FolderNode {
    /* the folder this node is associated with */
    private ComponentFolder folder;

    public ItemNode(ComponentFolder folder) {
        super(folder.getDisplayName(false));
        this.folder = folder;
    }

    @Override
    public void setUserObject(Object o) {
        // The new name comes from o.toString(), so a null value throws here, after the node itself
        // has already been updated.
        super.setUserObject(o);
        folder.setName(o.toString());
    }

    public ComponentFolder getFolder() {
        return folder;
    }
}
