/*
 * Folder node wrapping a Root; renaming through setUserObject also renames the Root, so the user
 * object must be a String.
 */
package com.install4j.gui.views.nodes;

import com.install4j.beans.Root;
import com.install4j.gui.views.tree.FolderNode;

public class InstallFileNode extends FolderNode {
    private Root file;

    public InstallFileNode(Root file) {
        super(file.getName(false));
        this.file = file;
    }

    public Root getFile() {
        return file;
    }

    @Override
    public void setUserObject(Object object) {
        super.setUserObject(object);
        file.setName((String)object);
    }
}
