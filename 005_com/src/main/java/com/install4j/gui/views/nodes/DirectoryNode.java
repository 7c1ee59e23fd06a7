/*
 * Definition node for a RootFileSet, named by the set's location.
 */
package com.install4j.gui.views.nodes;

import com.install4j.files.RootFileSet;
import com.install4j.gui.views.definitiontree.NamedNode;

public class DirectoryNode extends NamedNode implements DirectoryProvider {

    private RootFileSet directory;

    public DirectoryNode(RootFileSet directory) {
        super(directory.getLocation(false));
        this.directory = directory;
    }

    @Override
    public void setUserObject(Object userObject) {
        // Renaming the node writes the new text back as the directory location; the user object
        // has to be a String.
        super.setUserObject(userObject);
        directory.setLocation((String) userObject);
    }

    @Override
    public RootFileSet getDirectory() {
        return directory;
    }
}
