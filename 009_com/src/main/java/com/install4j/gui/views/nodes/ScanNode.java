package com.install4j.gui.views.nodes;

import com.install4j.beans.DirEntry;

/**
 * DataNode holding a DirEntry whose directory FileTreeModel reads from disk.
 */
public class ScanNode extends DataNode {
    public ScanNode(DirEntry data) {
        super(data);
    }
}
