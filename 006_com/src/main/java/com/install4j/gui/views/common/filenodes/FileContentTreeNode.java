/*
 * Content node whose configuration is a single file entry; nothing else added.
 */
package com.install4j.gui.views.common.filenodes;

import com.install4j.config2.FileEntry;

public class FileContentTreeNode extends ContentTreeNode {

    public FileContentTreeNode(FileEntry config) {
        super(config);
    }
}
