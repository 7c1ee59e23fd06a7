package com.install4j.gui.views.nodes;

import com.install4j.beans.FileEntry;

/**
 * DataNode holding a FileEntry; FileTreeModel adds it as a single file.
 */
public class ProjectFileNode extends DataNode {
    public ProjectFileNode(FileEntry data) {
        super(data);
    }
}
