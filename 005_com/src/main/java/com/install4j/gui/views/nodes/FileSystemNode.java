/*
 * Definition node for one file entry, shown as a single file.
 */
package com.install4j.gui.views.nodes;

import com.install4j.files.FileEntry;

public class FileSystemNode extends ItemNode {

    public FileSystemNode(FileEntry fileEntry) {
        super(fileEntry);
    }
}
