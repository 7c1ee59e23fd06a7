/*
 * Content node whose configuration is a directory entry; adds nothing else.
 */
package com.install4j.gui.views.common.filenodes;

import com.install4j.config2.DirEntry;

public class DirContentTreeNode extends ContentTreeNode {

    public DirContentTreeNode(DirEntry config) {
        super(config);
    }
}
