/*
 * Installation-directory node backed by a RootFileSet; FileTreeModel uses that set's id to build
 * the node's external marker name.
 */
package com.install4j.gui.views.nodes;

import com.install4j.files.RootFileSet;

public class ExternalDirectoryNode extends InstallDirNode implements DirectoryProvider {

    private RootFileSet directory;

    public ExternalDirectoryNode(RootFileSet directory) {
        this.directory = directory;
    }

    @Override
    public RootFileSet getDirectory() {
        return directory;
    }
}
