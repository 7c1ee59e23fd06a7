/*
 * Definition node for a directory entry whose disk contents FileTreeModel adds.
 */
package com.install4j.gui.views.nodes;

import com.install4j.files.DirectoryEntry;

public class ApplicationNode extends ItemNode {

    public ApplicationNode(DirectoryEntry directoryEntry) {
        super(directoryEntry);
    }
}
