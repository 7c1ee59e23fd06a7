/*
 * Tree node carrying a file-entry configuration object; its own user object is just an empty
 * string.
 */
package com.install4j.gui.views.common.filenodes;

import com.install4j.config2.FileEntryBase;

public class ContentTreeNode extends FilesTreeNode {

    private FileEntryBase config;

    public ContentTreeNode(FileEntryBase config) {
        super("");
        this.config = config;
    }

    public FileEntryBase getConfig() {
        return config;
    }
}
